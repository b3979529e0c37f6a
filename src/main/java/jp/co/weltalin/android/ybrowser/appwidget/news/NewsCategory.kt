/*
 * Lists the news categories, each with a title resource and a feed file name joined to a fixed
 * base to form its RSS URL. Category selections are passed around as ordinal indexes resolved
 * through fromIndex, so reordering the constants changes what saved indexes mean.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Context
import jp.co.weltalin.android.ybrowser.R

enum class NewsCategory(val titleId: Int, private val pathXml: String) {
    TOPICS(R.string.widget_news_title_topics, "top-picks.xml"),
    DOMESTIC(R.string.widget_news_title_domestic, "domestic.xml"),
    WORLD(R.string.widget_news_title_world, "world.xml"),
    BUSINESS(R.string.widget_news_title_business, "business.xml"),
    SCIENCE(R.string.widget_news_title_science, "science.xml"),
    IT(R.string.widget_news_title_it, "it.xml"),
    SPORTS(R.string.widget_news_title_sports, "sports.xml"),
    ENTERTAINMENT(R.string.widget_news_title_entertainment, "entertainment.xml"),
    LOCAL(R.string.widget_news_title_local, "local.xml"),
    ;

    val rssUrl: String
        get() = RSS_BASE_URL + pathXml

    companion object {
        private const val RSS_BASE_URL = "https://news.portal.example/rss/topics/"

        fun fromIndex(index: Int): NewsCategory? {
            // An out-of-range index gives null instead of throwing.
            return values().getOrNull(index)
        }

        fun getTitleIds(): List<Int> {
            return values().map { it.titleId }
        }

        /**
         * Format titles into single string for display
         */
        fun joinTitles(context: Context, indexList: IntArray): String {
            return getTitles(context, indexList).joinToString()
        }

        fun getTitles(context: Context, indexList: IntArray): List<String> {
            // Unknown indexes are dropped, so [0, 99, 2] yields the titles of TOPICS and WORLD,
            // which joinTitles turns into one comma-separated string.
            return indexList.asList().mapNotNull(::fromIndex).map { context.getString(it.titleId) }
        }

        fun getRssUrls(listIndexCategory: IntArray): List<String> {
            return listIndexCategory.asList().mapNotNull(::fromIndex).map { it.rssUrl }
        }
    }
}
