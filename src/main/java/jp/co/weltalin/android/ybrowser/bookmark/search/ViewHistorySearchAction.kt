/*
 * Returns, in list order, each view-history entry whose title or URL contains the keyword ignoring
 * case; read-later search keeps the interface's empty default.
 */
package jp.co.weltalin.android.ybrowser.bookmark.search

import jp.co.weltalin.android.ybrowser.ViewHistory

class ViewHistorySearchAction(
        private val list: List<ViewHistory>,
) : SearchAction {

    override fun searchHistory(keyword: String) = filterHistories(keyword)

    private fun filterHistories(text: String): List<ViewHistory> {
        val safeString = text

        return mutableListOf<ViewHistory>().apply {
            list.forEach { history ->
                if (history.title?.contains(safeString, true) == true ||
                        history.url?.contains(safeString, true) == true) {
                    add(history)
                }
            }
        }
    }
}
