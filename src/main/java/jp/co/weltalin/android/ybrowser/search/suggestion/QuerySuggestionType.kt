/*
 * Maps a suggestion source to a QuerySuggestion. History entries get the tag "history", the code
 * 'h' and the history icon; server suggestions get "suggest", 's' and the search icon.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import jp.co.weltalin.android.ybrowser.R

enum class QuerySuggestionType {
    SEARCH_HISTORY,
    SUGGESTION;

    companion object {
        fun createSuggestion(word: String, type: QuerySuggestionType): QuerySuggestion {
            return when (type) {
                SEARCH_HISTORY -> QuerySuggestion(word, "history", 'h', R.drawable.ic_history_n)
                SUGGESTION -> QuerySuggestion(word, "suggest", 's', R.drawable.ic_search)
            }
        }
    }
}
