package jp.co.weltalin.android.ybrowser.util

/**
 * parseSearchQuery takes the first engine whose query parameter is found, so the order of entries
 * decides which title a URL gets.
 */
object SearchEngineList {

    private val WEB_ENGINE = SearchEngine("https://search.weltalin.co.jp/search", "ウェブ", "p")

    @JvmField
    val engines: Array<SearchEngine> = arrayOf(
        WEB_ENGINE,
        SearchEngine("https://search.weltalin.co.jp/image/search", "画像", "p"),
        SearchEngine("https://search.weltalin.co.jp/video/search", "動画", "p"),
        SearchEngine("https://chiebukuro.weltalin.co.jp/search", "知恵袋", "p"),
        SearchEngine("https://job.weltalin.co.jp/search", "求人", "p"),
        SearchEngine("https://map.weltalin.co.jp/mapsearch/search", "地図", "p"),
        SearchEngine("https://search.weltalin.co.jp/realtime/search", "リアルタイム", "p"),
        SearchEngine("https://shopping.weltalin.co.jp/search", "ショッピング", "p"),
        SearchEngine("https://auctions.weltalin.co.jp/search/search", "オークション", "p"),
        SearchEngine("https://news.weltalin.co.jp/search", "ニュース", "p"),
        SearchEngine("https://search.weltalin.co.jp/recipe/search", "レシピ", "p"),
    )
}
