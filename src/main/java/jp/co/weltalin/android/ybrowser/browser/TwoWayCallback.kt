/*
 * Callback with separate accept and reject outcomes.
 */
package jp.co.weltalin.android.ybrowser.browser

interface TwoWayCallback {
    fun onAccept()
    fun onReject()
}
