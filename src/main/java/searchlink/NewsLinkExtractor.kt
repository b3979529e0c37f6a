/*
 * Pulls a news article ID from a URL. When the host ends with ".portal.example" and the part
 * before any query contains "/articles/", the ID is the text after "/articles/" up to the first
 * "?". A URL with no host or no match yields a null ID.
 */
package searchlink

import android.net.Uri
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents

/**
 * ニュースサイトのリンクからArticle IDを抽出するエクストラクタ
 */
internal class NewsLinkExtractor : SearchLinkExtractor {

    /**
     * {@inheritDoc}
     */
    override fun extract(url: String): ArticleIdInfo = Uri.parse(url).let { uri ->
        uri.host?.let { host ->
            Pair(host, url)
        }
    }?.let { (host, url) ->
        if (host.endsWith(".portal.example") && url.substringBefore("?").contains("/articles/")) {
            val i = url.indexOf("?").let { i ->
                if (i < 0) {
                    url.length
                } else {
                    i
                }
            }
            val id = url.substring(url.indexOf("/articles/") + "/articles/".length, i)
            ArticleIdInfo(url, SearchLinkContents.NEWS, id)
        } else {
            ArticleIdInfo(url, SearchLinkContents.NEWS, null)
        }
    } ?: ArticleIdInfo(url, SearchLinkContents.NEWS, null)

    companion object {

    }

}
