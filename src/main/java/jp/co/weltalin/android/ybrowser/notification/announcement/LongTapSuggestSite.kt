/*
 * Classifies a long-pressed URL into a site kind using prefix checks and a regular expression.
 * NONE means the suggestion cannot be shown, and only YSHOPPING asks for the page's meta image.
 * findByUrl tries its branches in order, so the first one that matches decides the result.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import java.net.URI
import java.util.regex.Pattern

/**
 * 長押ししたURLのサイト
 */
enum class LongTapSuggestSite {
    /** 無効なURL */
    NONE,
    /** ショッピング */
    YSHOPPING,
    /** 楽天 */
    RAKUTEN,
    /** Amazon */
    AMAZON,
    ;

    fun cannotShow() = this == NONE

    fun shouldExtractMetaImage() = this == YSHOPPING

    companion object {
        /** 除外するパス */
        private val EXCLUDED_PATHS = listOf("/coordinate/fashion/zozo")

        /**
         * マッチする正規表現
         *
         * 1つ目のグループが大カテゴリの名前 ex. 「home」
         * 2つ目のグループが商品カテゴリのID ex. 「B071ZG7FFG」
         * @return 2つのグループともマッチするときtrue
         */
        private fun matchesWithGroups(pattern: String, url: String?): Boolean {
            // The pattern is compiled on every call, and find accepts a match anywhere in the URL.
            // Both groups are greedy, so when several /dp/ segments appear, group 1 runs up to the
            // last one. findByUrl rejects null before calling this, because matcher throws on a
            // null input.
            val matcher = Pattern.compile(pattern).matcher(url)
            if (!matcher.find()) {
                return false
            }
            // 少なくとも1つのマッチで、2つのグループともすべてブランクでないことで成否判定
            return with(matcher) { group(1)?.isNotBlank() ?: false } and with(matcher) { group(2)?.isNotBlank() ?: false }
        }

        /**
         * 長押しが無効なパスか判定する
         */
        private fun isExcludedPath(url: String): Boolean = try {
            // A URL that URI cannot parse, or one whose path is null, throws inside the block and
            // is treated as not excluded.
            EXCLUDED_PATHS
                .any { path -> URI(url).path.contains(path) }
        } catch (e: Exception) {
            // RFC2396違反などを検知した時
            false
        }

        /**
         * URLからサイトを判別する
         */
        @JvmStatic
        fun findByUrl(url: String?): LongTapSuggestSite = when {
            url == null -> NONE
            // A shopping URL under an excluded path skips this branch and falls through to the
            // later checks.
            url.startsWith("https://store.shopping.example/") && !isExcludedPath(url) -> YSHOPPING
            url.startsWith("https://item.rakuten.co.jp/") -> RAKUTEN
            // AMAZONのURLを以下とすると、1つ目のグループが大カテゴリの名前（ex. home）、2つ目のグループが商品カテゴリのID（ex. B071ZG7FFG）になる
            // ex. https://www.amazon.co.jp/home/dp/B071ZG7FFG
            // ex. https://www.amazon.co.jp/Nike-%E3%83%8A%E3%82%A4%E3%82%AD-Sneaker-Boot-2-22CM-BABY%E3%80%81INFANT_%E3%80%90%E8%91%97%E8%80%85%E3%80%91-22CM-BABY/dp/B0147Y1Q60
            // 　※商品名は長いので上はカットしてある
            matchesWithGroups("""https://www\.amazon\.co\.jp/(.+)/dp/(.+)""", url) -> AMAZON
            else -> NONE
        }
    }
}
