/*
 * Either nothing fetched yet, or a nullable name and picture.
 */
package jp.co.weltalin.android.ybrowser.browser

sealed class FetchState {
    object Idle : FetchState()
    data class Fetched(val name: String?, val picture: String?) : FetchState()
}
