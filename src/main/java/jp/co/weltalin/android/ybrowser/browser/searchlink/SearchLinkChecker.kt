/*
 * Decides whether search links may be shown for an article. isValidArticle judges the URL and
 * article id alone, and isSearchLinkEnabled adds device orientation and two saved preferences on
 * top of it.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.ArticleIdInfo
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils

internal class SearchLinkChecker() {
    fun isSearchLinkEnabled(context: Context, articleIdInfo: ArticleIdInfo?) : Boolean {
        // A page with no extracted article info never gets links.
        articleIdInfo ?: return false
        val prefs = AppPreferences(context)
        // The checks short-circuit in this order: validity first, then portrait orientation, then
        // the fixed-header preference, and last the per-URL permission from the last notification
        // setting.
        return isValidArticle(articleIdInfo)
                && OrientationUtils.isPortrait(context)
                && prefs.isFixedHeader
                && prefs.lastNotificationPermit.enableSearchLinkFor(articleIdInfo.url)
    }

    fun isValidArticle(articleIdInfo: ArticleIdInfo): Boolean {
        // All four must hold. For example, a URL with a non-ASCII path, an empty article id, or a
        // path containing "/comments" returns false.
        val url = articleIdInfo.url ?: return false
        return UrlUtils.hasAsciiOnlyPath(url) &&
                !articleIdInfo.articleId.isNullOrEmpty() &&
                !url.contains("/images/000") &&
                !url.contains("/comments")
    }

}
