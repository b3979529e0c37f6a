package searchlink

import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo

/**
 * リンクからArticle IDを抽出するエクストラクタ
 */
interface SearchLinkExtractor {

    /**
     * 与えられたURLから [ArticleIdInfo] を抽出する。
     *
     * @param url URL記事
     * @return URLから抽出された [ArticleIdInfo]
     */
    fun extract(url: String): ArticleIdInfo

}
