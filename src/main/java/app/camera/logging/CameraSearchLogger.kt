package app.camera.logging

import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode

interface CameraSearchLogger {
    fun onModeChanged(mode: CameraMode)
    fun onBitmapSearchClick()
    fun onSampleClick() {}
    fun onCloseClick()
    fun onBackClick()
    fun onRetry()
    /**
     * onSampleClick, onDismiss and setLoading default to no-ops, so implementers may leave them out.
     */
    fun onDismiss() {}
    fun setLoading(loading: Boolean) {}
    fun showMessage(message: String?)
}
