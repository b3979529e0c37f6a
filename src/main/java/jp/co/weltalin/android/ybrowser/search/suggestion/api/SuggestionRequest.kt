/*
 * Builds the suggestion request URL, choosing V5 for the web search source and V4 for every other
 * source, with subclasses supplying createUrl. Values are set through chained setters and read by
 * buildUrl.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api

import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVertical

abstract class SuggestionRequest {
    @JvmField protected var query: String? = null
    @JvmField protected var src: String? = null

    companion object {
        fun create(searchSrc: String): SuggestionRequest {
            return if (searchSrc == SearchVertical.WEB.src()) {
                YahooSuggestV5Request().setSrc(searchSrc)
            } else {
                YahooSuggestV4Request().setSrc(searchSrc)
            }
        }
    }

    fun setQuery(query: String?): SuggestionRequest {
        this.query = query
        return this
    }

    open fun setSrc(src: String?): SuggestionRequest {
        this.src = src
        return this
    }

    fun buildUrl(): String {
        return if (src.isNullOrBlank()
            || query.isNullOrBlank()
            || query?.startsWith("http://") == true
            || query?.startsWith("https://") == true) ""
        else createUrl()
    }

    protected abstract fun createUrl(): String
}
