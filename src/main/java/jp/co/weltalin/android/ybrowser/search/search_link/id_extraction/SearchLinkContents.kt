package jp.co.weltalin.android.ybrowser.search.search_link.id_extraction

import android.net.Uri

/**
 * The site a page URL belongs to, for search links: news articles, Q&A (chiebukuro) questions,
 * or neither (EMPTY).
 */
enum class SearchLinkContents {
    NEWS,
    CHIEBUKURO,
    EMPTY;

    companion object {

        fun fromUrl(url: String?): SearchLinkContents {
            val host = url?.let { Uri.parse(it).host } ?: return EMPTY
            return when {
                host.startsWith("news.") -> NEWS
                host.startsWith("chiebukuro.") || host.startsWith("detail.chiebukuro.") -> CHIEBUKURO
                else -> EMPTY
            }
        }

        fun from(url: String?): SearchLinkContents = fromUrl(url)
    }
}
