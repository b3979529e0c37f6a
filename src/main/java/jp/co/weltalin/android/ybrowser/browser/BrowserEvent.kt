/*
 * Sealed set of browser events, each carrying a nullable URL: page start, page finish and tab
 * update.
 */
package jp.co.weltalin.android.ybrowser.browser

sealed class BrowserEvent {
    /**
     * ページ開始イベント
     */
    data class PageStartedEvent(
        val url: String?,
    ): BrowserEvent()

    /**
     * ページ終了イベント
     */
    data class PageFinishedEvent(
        val url: String?,
    ): BrowserEvent()

    data class TabUpdatedEvent(
        val url: String?,
    ): BrowserEvent()
}
