package jp.co.weltalin.android.ybrowser

import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter

/** Forwards the bookmark state to the browser presenter. */
private class BookmarkStateListener(
    private val presenter: BrowserPresenter
) : (Boolean) -> Unit {

    override fun invoke(bookmarked: Boolean) {
        // Forwards the flag unchanged, with no filtering or deduplication here.
        presenter.setBookmarked(bookmarked)
    }
}
