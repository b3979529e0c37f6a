/*
 * Wraps a SearchLinkFetcher of one fixed link type. The fetcher is created on the first fetch that
 * has an id and is then reused by later calls on the same loader.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.content.Context
import jp.co.weltalin.android.ybrowser.search.search_link.SearchLinkFetcher
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo
import app.security.NewsSearchLink

class SearchLinkLoader(private val type: SearchLinkFetcher.SearchLinkType) {
    private var fetcher: SearchLinkFetcher? = null

    fun fetch(context: Context, articleIdInfo: ArticleIdInfo, callback: (List<NewsSearchLink>?) -> Unit) {
        // A null or empty id returns without ever invoking the callback, so a caller waiting on it
        // gets no answer.
        val id = articleIdInfo.articleId ?: return
        if (id.isEmpty()) return
        if (fetcher == null) {
            fetcher = SearchLinkFetcher(type)
        }
        // Passes the article's content kind and id; the callback gets whatever list the fetcher
        // produces, which may be null.
        fetcher?.fetchLinks(context, articleIdInfo.content, id, callback)
    }

    /**
     * The factories fix the link type, so a loader only ever fetches one kind.
     */
    companion object {
        fun createDirectLink() = SearchLinkLoader(SearchLinkFetcher.SearchLinkType.DIRECT_LINK)
        fun createRelatedQueries() = SearchLinkLoader(SearchLinkFetcher.SearchLinkType.RELATED_QUERIES)
    }
}
