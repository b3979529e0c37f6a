package jp.co.weltalin.android.ybrowser.search.suggestion

import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory

class SuggestionSearchHistoryFetcher {
    private fun loadHistory(context: Context): List<SuggestItem> {
        return SearchHistory.getWords(context)
    }

    private fun applyMapper(
        mapper: (List<SuggestItem>) -> ObservableSource<out SuggestItem>,
        items: List<SuggestItem>
    ): ObservableSource<out SuggestItem> {
        return mapper(items)
    }

    fun fetch(context: Context): Observable<SuggestItem> {
        val mapper = SearchHistoryMapper()
        // History is read inside the lambda given to Single.fromCallable rather than in the body of fetch. One
        // mapper instance serves every list the chain produces.
        return Single.fromCallable<List<SuggestItem>> { loadHistory(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .flatMapObservable<SuggestItem> { items: List<SuggestItem> ->
                applyMapper(
                    mapper,
                    items
                )
            }
    }
}
