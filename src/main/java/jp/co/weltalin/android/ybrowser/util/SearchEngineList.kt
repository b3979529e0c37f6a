/*
 * Holds the fixed, ordered list of search verticals. Each entry pairs a search URL with a display
 * title and the query parameter name, which is "p" in every entry.
 */
package jp.co.weltalin.android.ybrowser.util

object SearchEngineList {

    private val WEB_ENGINE = UriFragmentParser("https://search.weltalin.co.jp/search", "ウェブ", "p")

    /**
     * Order matters: parseSearchQuery walks this array from the start and returns the title of the
     * first entry whose extractQueryParam yields a query, so the web entry is tried before all
     * others.
     */
    @JvmField
    val engines: Array<UriFragmentParser> = arrayOf(
        WEB_ENGINE,
        UriFragmentParser("https://search.weltalin.co.jp/image/search", "画像", "p"),
        UriFragmentParser("https://search.weltalin.co.jp/video/search", "動画", "p"),
        UriFragmentParser("https://chiebukuro.weltalin.co.jp/search", "知恵袋", "p"),
        UriFragmentParser("https://job.weltalin.co.jp/search", "求人", "p"),
        UriFragmentParser("https://map.weltalin.co.jp/mapsearch/search", "地図", "p"),
        UriFragmentParser("https://search.weltalin.co.jp/realtime/search", "リアルタイム", "p"),
        UriFragmentParser("https://shopping.weltalin.co.jp/search", "ショッピング", "p"),
        UriFragmentParser("https://auctions.weltalin.co.jp/search/search", "オークション", "p"),
        UriFragmentParser("https://news.weltalin.co.jp/search", "ニュース", "p"),
        UriFragmentParser("https://search.weltalin.co.jp/recipe/search", "レシピ", "p"),
    )
}
