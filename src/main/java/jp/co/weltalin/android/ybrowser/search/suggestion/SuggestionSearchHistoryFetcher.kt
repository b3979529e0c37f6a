package jp.co.weltalin.android.ybrowser.search.suggestion

import android.content.Context
import b9.l_2
import b9.n_2
import b9.q_2
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import k9.a_2

class SuggestionSearchHistoryFetcher {
    private fun loadHistory(context: Context): List<SuggestItem> {
        return SearchHistory.getWords(context)
    }

    private fun applyMapper(
        mapper: (List<SuggestItem>) -> n_2<out SuggestItem>,
        items: List<SuggestItem>
    ): n_2<out SuggestItem> {
        return mapper(items)
    }

    fun fetch(context: Context): l_2<SuggestItem> {
        val mapper = SearchHistoryMapper()
        // History is read inside the lambda given to q_2.k rather than in the body of fetch. One
        // mapper instance serves every list the chain produces.
        return q_2.k<List<SuggestItem>> { loadHistory(context) }
            .t(a_2.c())
            .o(a_2.a())
            .j<SuggestItem> { items: List<SuggestItem> ->
                applyMapper(
                    mapper,
                    items
                )
            }
    }
}
