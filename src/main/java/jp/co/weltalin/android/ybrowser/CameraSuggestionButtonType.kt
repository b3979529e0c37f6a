package jp.co.weltalin.android.ybrowser

import android.net.Uri

/**
 * The camera search buttons the browser screen suggests for a page: each shows on the pages its
 * rule matches (a shopping page, an image search result, a page about laundry care labels).
 */
enum class CameraSuggestionButtonType(val viewId: Int, private val matches: (String) -> Boolean) {
    GUIDE(R.id.button_camera_search_guide, { it.startsWith("https://shopping.weltalin.co.jp/") }),
    SIMILAR_IMAGE(R.id.button_camera_search_similar, { it.startsWith("https://search.weltalin.co.jp/image/search") }),
    WASHING_MARK(R.id.button_camera_search_washing_mark, { Uri.decode(it).contains("洗濯表示") });

    companion object {
        /** The button to suggest for [url], or null when no rule matches. */
        operator fun get(url: String): CameraSuggestionButtonType? = values().firstOrNull { it.matches(url) }

        /** The buttons whose rule does not match [url]: the ones to hide on that page. */
        fun getButtonTypes(url: String): List<CameraSuggestionButtonType> = values().filterNot { it.matches(url) }
    }
}
