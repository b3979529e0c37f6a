/*
 * Pairs a layout view ID with the asset path of its sample image.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.error

data class SampleSearchImage(
    val viewId: Int,
    val assetPath: String,
)
