/*
 * Builds a search-results URL from chained setters and a final build(). The setters only store
 * values, so their order does not matter. build starts from the base URL plus ei, fr and the
 * encoded query. It then always appends ts, aa, aq and at. It adds rkf only when it is between 1
 * and 4, md only when set, then any custom queries, and finally an optional fragment.
 */
package jp.co.weltalin.android.ybrowser.search

import android.content.Context
import android.net.Uri
import jp.co.weltalin.android.ybrowser.BrowserParams

class SearchUrlBuilder(private val context: Context?) {

    private var aaFlag: Int = 0
    private var suggestionIndex: Int = -1
    /**
     * The NUL character means no at code was set, and build then sends an empty at value.
     */
    private var atCode: Char = 0.toChar()
    private var timestamp: Int = 0
    private var query: String? = null
    private var anchor: String? = null
    private var baseUrl = SEARCH_BASE_URL
    private var frSource: String = ""
    /**
     * Only 1 to 4 are sent, so the initial 0 leaves rkf out of the URL.
     */
    private var rankFeedback = 0
    private var mode: String? = null
    private var suggestionEnabled: Boolean = false
    private val customQueries: MutableMap<CustomQuery, String> = mutableMapOf()

    /**
     * The query is Uri-encoded before formatting, so "a b" becomes p=a%20b, and a null or empty
     * query gives an empty p. fr is inserted unencoded.
     */
    private fun buildUrl(urlBase: String, searchQuery: String?, fr: String): String {
        val q: String = if (searchQuery.isNullOrEmpty()) {
            ""
        } else {
            Uri.encode(searchQuery)
        }
        val urlParams = String.format(URL_PARAMS, fr, q)
        return urlBase + urlParams
    }

    /**
     * An empty frSource keeps the default. Exactly "_saloon" is appended to the default, so a
     * default of X becomes X_saloon. Any other value replaces the default outright.
     */
    private fun resolveFr(): String {
        var fr = BrowserParams.getFrOrDefault(context, "ybrowser_and", true)
        if (frSource.isEmpty()) {
            // use default fr
        } else if (frSource == "_saloon") {
            fr += "_saloon"
        } else {
            fr = frSource
        }
        return fr
    }

    fun build(): String {
        // With no context, neither the default fr nor anything else is read, and the result is an
        // empty string.
        if (context == null) {
            return ""
        }

        val url = buildUrl(baseUrl, query, resolveFr())
        val builder = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter(PARAM_TIMESTAMP, timestamp.toString())
                .appendQueryParameter("aa", aaFlag.toString())
                .appendQueryParameter("aq", if (suggestionEnabled) suggestionIndex.toString() else "")
                .appendQueryParameter("at", if (atCode == '\u0000') "" else atCode.toString())

        if (rankFeedback in 1..4) {
            builder.appendQueryParameter("rkf", rankFeedback.toString())
        }
        mode?.let {
            builder.appendQueryParameter("md", it)
        }

        // The entries are appended after md in the map's insertion order.
        for ((key, value) in customQueries) {
            builder.appendQueryParameter(key.key, value)
        }
        anchor?.let {
            builder.fragment(it)
        }
        return builder.build().toString()
    }

    fun setQuery(searchQuery: String): SearchUrlBuilder {
        query = searchQuery
        return this
    }

    fun setFrSource(fr: String?): SearchUrlBuilder {
        // A null fr leaves any earlier fr source in place instead of clearing it.
        fr ?: return this

        frSource = fr
        return this
    }

    fun setTimestamp(ts: Int): SearchUrlBuilder {
        timestamp = ts
        return this
    }

    fun setAtCode(at: Char): SearchUrlBuilder {
        atCode = at
        return this
    }

    fun setSuggestionIndex(aq: Int): SearchUrlBuilder {
        suggestionIndex = aq
        return this
    }

    fun setAaFlag(aa: Boolean): SearchUrlBuilder {
        aaFlag = if (aa) 1 else 0
        return this
    }

    fun setAnchor(anchor: String?): SearchUrlBuilder {
        this.anchor = anchor
        return this
    }

    fun setBaseUrl(baseUrl: String): SearchUrlBuilder {
        this.baseUrl = baseUrl
        return this
    }

    /**
     * Calling this with no argument sets rkf to 1.
     */
    fun setRankFeedback(rkf: Int = 1): SearchUrlBuilder {
        rankFeedback = rkf
        return this
    }

    fun setMode(md: String?): SearchUrlBuilder {
        mode = md
        return this
    }

    fun setSuggestionEnabled(searchInputSuggestionEnabled: Boolean): SearchUrlBuilder {
        suggestionEnabled = searchInputSuggestionEnabled
        return this
    }

    companion object {
        private const val SEARCH_BASE_URL = "https://search.portal.example/search?"
        private const val URL_PARAMS = "ei=UTF-8&fr=%s&p=%s"
        private const val PARAM_TIMESTAMP = "ts"
    }

    enum class CustomQuery(val key: String) {
        DD("dd"), ST("st"), PD("pd")
    }
}
