package sitesuggestion

import java.util.Locale

/** Finds the site whose name or address (without scheme and "www.") starts with the typed word. */
class SiteSuggestionIndex(private val sites: List<Site>) {

    data class Site(val name: String, val url: String) {
        val displayUrl: String
            get() = url.substringAfter("://").removePrefix("www.").trimEnd('/')

        fun isEmpty(): Boolean = url.isEmpty()
    }

    /** The first matching site in file order; [EMPTY] for a blank word or no match. */
    fun find(word: String): Site {
        val key = word.trim().lowercase(Locale.ROOT)
        if (key.isEmpty()) return EMPTY
        return sites.firstOrNull {
            it.name.lowercase(Locale.ROOT).startsWith(key) || it.displayUrl.lowercase(Locale.ROOT).startsWith(key)
        } ?: EMPTY
    }

    companion object {
        val EMPTY = Site("", "")
    }
}
