/*
 * Builds a site payload in which the display side gets displayUrl and the search side gets url, so
 * the shown address can differ from the one searched.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.graphics.Bitmap

class SiteSuggestion(
    word: String,
    url: String,
    displayUrl: String,
    favicon: Bitmap?,
    icon: Int
) : SuggestionPayload {
    override val searchParameter: SiteSearchParameter
    override val displayParameter: SiteDisplayParameter

    init {
        displayParameter = SiteDisplayParameter(word, displayUrl, favicon, icon)
        searchParameter = SiteSearchParameter(word, url)
    }
}
