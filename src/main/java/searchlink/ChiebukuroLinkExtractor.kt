package searchlink

import android.net.Uri
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents

/**
 * 知恵袋サイトのリンクからArticle IDを抽出するエクストラクタ
 */
internal class ChiebukuroLinkExtractor : SearchLinkExtractor {

    /**
     * {@inheritDoc}
     */
    override fun extract(url: String): ArticleIdInfo = Uri.parse(url).let { uri ->
        uri.lastPathSegment
    }?.let { last ->
        ArticleIdInfo(url, SearchLinkContents.CHIEBUKURO, last.substring(1, last.length))
    } ?: ArticleIdInfo(url, SearchLinkContents.CHIEBUKURO, null)

}
