/*
 * Returns, in list order, each read-later entry whose title or URL contains the keyword ignoring
 * case; history search keeps the interface's empty default.
 */
package jp.co.weltalin.android.ybrowser.bookmark.search

import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData

class BookmarkSearchAction(
        private val list: List<YBrowserReadLaterData>,
) : SearchAction {

    override fun searchReadLater(keyword: String) = filterBookmarks(keyword)

    private fun filterBookmarks(text: String): List<YBrowserReadLaterData> {
        val safeString = text

        return mutableListOf<YBrowserReadLaterData>().apply {
            // An empty keyword keeps every entry.
            list.forEach { bookmark ->
                if (bookmark.title.contains(safeString, true) ||
                        bookmark.url.contains(safeString, true)) {
                    add(bookmark)
                }
            }
        }
    }
}
