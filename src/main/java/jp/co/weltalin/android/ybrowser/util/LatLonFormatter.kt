/*
 * Cuts a value to three decimals toward zero, so 35.6819 gives "35.681". A null value gives "".
 */
package jp.co.weltalin.android.ybrowser.util

object LatLonFormatter {
    @JvmStatic
    fun formatLatLon(latLon: Double?): String =
        latLon?.let { ((it * 1000).toInt() / 1000.0).toString() } ?: ""
}
