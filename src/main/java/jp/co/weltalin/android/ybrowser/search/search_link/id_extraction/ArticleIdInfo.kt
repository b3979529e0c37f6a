package jp.co.weltalin.android.ybrowser.search.search_link.id_extraction

/**
 * What a search-link extractor read from a page URL: the URL, the service it belongs to, and the
 * article id, null when the URL names no article.
 */
data class ArticleIdInfo(
    val url: String?,
    val content: SearchLinkContents,
    val articleId: String?
)
