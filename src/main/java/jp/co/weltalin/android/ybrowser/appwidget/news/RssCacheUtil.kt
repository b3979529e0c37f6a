/*
 * Decides whether a cached RSS list can be shown as it is.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

/**
 * RSSキャッシュに関するUtilクラス。
 */
object RssCacheUtil {

    @JvmStatic
    fun allInvalid(rssCache: Collection<RssItem>?): Boolean {
        // Returns true only when the cache is non-null, non-empty and no item reports isInvalid.
        // For example, null, an empty list, or one invalid item among ten all give false.
        if (rssCache == null) {
            return false
        }
        return !rssCache.isEmpty() && rssCache.none {
            it.isInvalid()
        }
    }
}
