/*
 * Wraps a word as a query suggestion item; whether two items are the same, and whether an item is
 * empty, are both judged only by that word.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

class QuerySuggestionItem(word: String, index: Int, searchWordLength: Int) : SuggestItem {
    private val querySuggestion: QuerySuggestion
    override val payload: QuerySuggestion
        get() = querySuggestion

    /**
     * Only a QuerySuggestion payload can match, so a site item never counts as the same, even with
     * equal text.
     */
    override fun isSameAs(item: SuggestItem): Boolean {
        val payload: SuggestionPayload = item.payload
        return if (payload is QuerySuggestion) {
            payload.searchParameter.word == this.payload.searchParameter.word
        } else false
    }

    override val isEmpty: Boolean
        get() = this.payload.searchParameter.word.isEmpty()

    override val viewType: SuggestionItemViewType
        get() = SuggestionItemViewType.QUERY

    init {
        querySuggestion = QuerySuggestionType.createSuggestion(word, QuerySuggestionType.SUGGESTION)
    }
}
