package jp.co.weltalin.android.ybrowser.search.suggestion

import b9.l_2
import b9.n_2

/**
 * Passes the whole history list to l_2.t unchanged. Nothing is filtered or reordered here.
 */
internal class SearchHistoryMapper : (List<SuggestItem>) -> n_2<out SuggestItem> {
    override fun invoke(it: List<SuggestItem>): n_2<out SuggestItem> {
        return l_2.t<SuggestItem>(it)
    }
}
