/*
 * Wraps a SiteSuggestion as a browsing-history entry in the suggestion list, with identity and
 * emptiness both decided by the site URL.
 */
package jp.co.weltalin.android.ybrowser.search.history

import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSuggestion
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionItemViewType

class BrowsingHistorySuggestion(private val content: SiteSuggestion): SuggestItem {
    override val viewType: SuggestionItemViewType
        get() = SuggestionItemViewType.BROWSING_HISTORY

    override val payload: SiteSuggestion
        get() = content

    /**
     * True only when the other payload's search parameter is a SiteSearchParameter with the same
     * url; this.content is needed because the local content shadows the field.
     */
    public override fun isSameAs(suggestItem: SuggestItem): Boolean {
        val content = suggestItem.payload.searchParameter
        return content is SiteSearchParameter
                && this.content.searchParameter.url == content.url
    }

    override val isEmpty: Boolean
        /**
         * A zero-length URL string counts as empty.
         */
        public get() = content.searchParameter.url.length == 0
}
