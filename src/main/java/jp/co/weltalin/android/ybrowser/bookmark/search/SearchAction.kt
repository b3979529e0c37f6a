/*
 * Declares two keyword searches that default to empty lists, so an implementation overrides only
 * the one it serves, and names the search sources.
 */
package jp.co.weltalin.android.ybrowser.bookmark.search

import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData

interface SearchAction {

    fun searchReadLater(keyword: String): List<YBrowserReadLaterData> = emptyList()

    fun searchHistory(keyword: String): List<TitledItem> = listOf()

    enum class Action {
        SEARCH_FROM_BOOKMARK,
        SEARCH_FROM_HISTORY,
        SEARCH_FROM_HOT,
        SEARCH_FROM_SCREEN_MEMO;

        companion object {
            /**
             * Matches names exactly and case-sensitively; an unknown name such as
             * "search_from_history" falls back to SEARCH_FROM_BOOKMARK.
             */
            fun fromName(name: String): Action {
                return values().firstOrNull {
                    name == it.name
                } ?: SEARCH_FROM_BOOKMARK
            }
        }
    }
}
