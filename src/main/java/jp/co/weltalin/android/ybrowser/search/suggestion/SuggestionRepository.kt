package jp.co.weltalin.android.ybrowser.search.suggestion

import android.content.Context
import b9.l_2
import b9.q_2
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
    ): q_2<List<SuggestItem>> {
        val suggestion = fetcher.fetch2(context, source, searchWord).G(8)
        // When disabled, the site index is not consulted at all.
        if (!isSuggestionKeywordsAndWebsiteEnabled) {
            return suggestion.J()
        }
        val siteMatch = siteSuggestionIndex.find(searchWord)
        // At most one site item is produced per call. It is passed to l_2.e before the fetched
        // suggestions, and it has no favicon and uses R.drawable.ic_site.
        return l_2.e<SuggestItem>(
            if (siteMatch.isEmpty()) l_2.k() else l_2.t<SuggestItem>(
                listOf<SuggestItem>(
                    SiteSuggestionItem(
                        siteMatch,
                        null,
                        R.drawable.ic_site
                    )
                )
            ),
            suggestion
        ).J()
    }
}
