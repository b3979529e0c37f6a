package jp.co.weltalin.android.ybrowser.browser

/**
 * Each event carries the page URL, which may be null.
 */
sealed class BrowserEvent {
    /**
     * ページ開始イベント
     */
    data class OnPageStarted(
        val url: String?,
    ): BrowserEvent()

    /**
     * ページ終了イベント
     */
    data class OnPageFinished(
        val url: String?,
    ): BrowserEvent()

    data class OnUpdatedTab(
        val url: String?,
    ): BrowserEvent()
}
