/*
 * Another suggestion handler that never touches the search box. A query is set up and started
 * through startSearch, and a site URL opens in a tab. Each case then sends a background search
 * event naming its source: the suggestion module or bookmark history. Other parameter types do
 * nothing.
 */
package jp.co.weltalin.android.ybrowser.search

import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.ult.UltConst

class SuggestionItemLogHandler(
    private val setupSearch: (QuerySearchParameter, Int) -> Unit,
    private val activity: YJASearchActivity
) : (SuggestItem, Int) -> Unit {

    override fun invoke(suggestItem: SuggestItem, firstSection: Int) {
        val p = suggestItem.payload.searchParameter
        when (p) {
            is QuerySearchParameter -> {
                setupSearch(p, firstSection)
                startSearch(activity, p.word, true)
                getLogger(activity).sendBackgroundSearchEvent(
                    UltConst.EVENT_PARAM_MODULE_SUGGESTION.value
                )
            }

            is SiteSearchParameter -> {
                openSearchInTabFromModule(activity, p.url)
                getLogger(activity).sendBackgroundSearchEvent(
                    UltConst.SLK_BOOKMARK_MODULE_HISTORY.value
                )
            }
        }
    }
}
