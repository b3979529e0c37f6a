package jp.co.weltalin.android.ybrowser.search_by_camera.result

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection

/**
 * Told when a detection tab is added to the result's tab row and when the user picks one.
 */
interface OnDetectionListener {
    fun onAddTab(detection: Detection)

    fun onSelectTab(detection: Detection, tabIndex: Int)
}
