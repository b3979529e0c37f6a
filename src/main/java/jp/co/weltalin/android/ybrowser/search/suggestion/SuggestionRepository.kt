package jp.co.weltalin.android.ybrowser.search.suggestion

import android.content.Context
import io.reactivex.Observable
import io.reactivex.Single
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SuggestionFetcher
import sitesuggestion.SiteSuggestionIndex
import sitesuggestion.SiteSuggestionItem
import sitesuggestion.SiteSuggestionLoader

class SuggestionRepository(private val context: Context) {
    private val fetcher = SuggestionFetcher()
    private val siteSuggestionIndex: SiteSuggestionIndex

    companion object {}

    init {
        // Site data is loaded from assets synchronously while the repository is constructed.
        siteSuggestionIndex = SiteSuggestionIndex(SiteSuggestionLoader().load(context.assets))
    }

    fun fetchSuggestions(
        source: String,
        searchWord: String,
        isSuggestionKeywordsAndWebsiteEnabled: Boolean
    ): Single<List<SuggestItem>> {
        // the searched words that hold the typed text come first: the list keeps the first of one word
        val suggestion = Observable.concat(SuggestionSearchHistoryFetcher().fetch(context).filter(SearchWordFilter(searchWord)),
            fetcher.fetch(context, source, searchWord).take(8))
        // When disabled, the site index is not consulted at all.
        if (!isSuggestionKeywordsAndWebsiteEnabled) {
            return suggestion.toList()
        }
        val siteMatch = siteSuggestionIndex.find(searchWord)
        // At most one site item is produced per call. It is concatenated before the fetched
        // suggestions, and it has no favicon and uses R.drawable.ic_site.
        return Observable.concat<SuggestItem>(
            if (siteMatch.isEmpty()) Observable.empty() else Observable.fromIterable<SuggestItem>(
                listOf<SuggestItem>(
                    SiteSuggestionItem(
                        siteMatch,
                        null,
                        R.drawable.ic_site
                    )
                )
            ),
            suggestion
        ).toList()
    }
}
