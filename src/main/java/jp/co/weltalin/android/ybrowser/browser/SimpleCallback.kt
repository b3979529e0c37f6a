package jp.co.weltalin.android.ybrowser.browser

/**
 * Callback which doesn't care about parameter.
 */
interface SimpleCallback {
    /**
     * Called when the work is done; no result is passed.
     */
    fun onDone()
}
