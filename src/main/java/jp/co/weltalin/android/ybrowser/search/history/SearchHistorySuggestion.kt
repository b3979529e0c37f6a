/*
 * Wraps a history word as a QuerySuggestion of type SEARCH_HISTORY, with identity and emptiness
 * both decided by that word.
 */
package jp.co.weltalin.android.ybrowser.search.history

import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySuggestion
import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySuggestionType
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionItemViewType

class SearchHistorySuggestion(word: String) : SuggestItem {
    private val content: QuerySuggestion

    init {
        // The suggestion is created once, here, from the constructor's word.
        content = QuerySuggestionType.createSuggestion(word, QuerySuggestionType.SEARCH_HISTORY)
    }

    override val viewType: SuggestionItemViewType
        get() = SuggestionItemViewType.SEARCH_HISTORY

    override val payload: QuerySuggestion
        get() = content

    /**
     * Matches any QuerySuggestion payload of any type whose word is equal; the comparison is
     * case-sensitive, so "cat" and "Cat" differ.
     */
    public override fun isSameAs(suggestItem: SuggestItem): Boolean {
        val content = suggestItem.payload
        return content is QuerySuggestion
                && this.content.searchParameter.word == content.searchParameter.word
    }

    override val isEmpty: Boolean
        /**
         * A zero-length word counts as empty.
         */
        public get() = content.searchParameter.word.length == 0
}
