/*
 * Turns one SiteSuggestionIndex.Site and its icons into a suggestion row. The emptiness check and
 * the duplicate check both go through the payload's search-parameter URL.
 */
package sitesuggestion

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSuggestion
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionItemViewType

/** A suggested site (navigational query) row; choosing it opens the site's URL. */
class SiteSuggestionItem(site: SiteSuggestionIndex.Site, favicon: Bitmap?, icon: Int) : SuggestItem {

    override val payload: SiteSuggestion = SiteSuggestion(site.name, site.url, site.displayUrl, favicon, icon)

    override val viewType: SuggestionItemViewType
        get() = SuggestionItemViewType.NAVIGATIONAL_QUERY

    override val isEmpty: Boolean
        get() = payload.searchParameter.url.isEmpty()

    override fun isSameAs(item: SuggestItem): Boolean {
        val parameter = item.payload.searchParameter
        // An item whose parameter is not a SiteSearchParameter never matches, whatever its text.
        return parameter is SiteSearchParameter && parameter.url == payload.searchParameter.url
    }
}
