/*
 * Map coordinates with a MeshCode computed once from their initial values.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

import jp.co.weltalin.android.yjvoice2.internal.utils.MeshCode

data class Location(
    var latitude: Double,
    var longitude: Double
) {
    val meshCode = MeshCode(latitude, longitude)
}
