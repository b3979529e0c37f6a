/*
 * Fixes the integer view types that SuggestAdapter switches on, so each index must stay distinct.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

enum class SuggestionItemViewType(val index: Int) {
    QUERY(0),
    SEARCH_HISTORY(1),
    BROWSING_HISTORY(2),
    NAVIGATIONAL_QUERY(3);

    companion object Companion {
    }
}
