/*
 * Builds a query payload by giving one word to both its display and search parameters; the display
 * side never receives a bitmap here.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

class QuerySuggestion(word: String, ultParam: String, at: Char, icon: Int) :
    SuggestionPayload {
    override val searchParameter: QuerySearchParameter
    override val displayParameter: QueryDisplayParameter

    init {
        displayParameter = QueryDisplayParameter(word, icon)
        searchParameter = QuerySearchParameter(word, ultParam, at)
    }
}
