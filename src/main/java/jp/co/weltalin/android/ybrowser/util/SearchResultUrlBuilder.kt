package jp.co.weltalin.android.ybrowser.util

import android.net.Uri

/**
 * Builds the search results URL for one query: the portal's search page with the query in `p`,
 * `ei=UTF-8`, then the parameters the caller adds (`fr`, `rkf`, ...) in the order added. A null
 * or empty query gives an empty `p`.
 */
class SearchResultUrlBuilder(private val word: String?) {

    private val params = LinkedHashMap<String, String>()

    fun addFromParam(fr: String): SearchResultUrlBuilder = addParam("fr", fr)

    fun addRkfFlag(): SearchResultUrlBuilder = addParam("rkf", "1")

    fun addRealtimeFlag(): SearchResultUrlBuilder = addParam("t.rltm.w2s", "true")

    fun addParam(key: String, value: String): SearchResultUrlBuilder {
        params[key] = value
        return this
    }

    fun buildUri(): Uri {
        val builder = Uri.parse(SEARCH_BASE_URL).buildUpon()
            .appendQueryParameter("p", word ?: "")
            .appendQueryParameter("ei", "UTF-8")
        for ((key, value) in params) {
            builder.appendQueryParameter(key, value)
        }
        return builder.build()
    }

    fun buildUrlString(): String = buildUri().toString()

    companion object {
        private const val SEARCH_BASE_URL = "https://search.weltalin.co.jp/search"
    }
}
