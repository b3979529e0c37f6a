package jp.co.weltalin.android.ybrowser.search.suggestion

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Passes the whole history list to Observable.fromIterable unchanged. Nothing is filtered or reordered here.
 */
internal class SearchHistoryMapper : (List<SuggestItem>) -> ObservableSource<out SuggestItem> {
    override fun invoke(it: List<SuggestItem>): ObservableSource<out SuggestItem> {
        return Observable.fromIterable<SuggestItem>(it)
    }
}
