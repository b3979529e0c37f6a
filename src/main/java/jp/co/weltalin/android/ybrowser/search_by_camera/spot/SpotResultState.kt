package jp.co.weltalin.android.ybrowser.search_by_camera.spot

enum class SpotResultState {
    /**
     * Request status shared by both view models: LOADING while a call runs, then SUCCESS or ERROR
     * from the result.
     */
    LOADING, SUCCESS, ERROR
}
