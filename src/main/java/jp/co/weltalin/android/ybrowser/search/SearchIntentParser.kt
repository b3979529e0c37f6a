/*
 * Turns a search Intent into a Uri. It takes the EXTRA_SEARCH_URL extra, or the portal search base
 * when that extra is missing or empty, passes it with the intent to
 * SearchCondition.buildSearchUrl, and parses the result.
 */
package jp.co.weltalin.android.ybrowser.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SearchCondition

object SearchIntentParser {

    private fun getSearchUrl(intent: Intent): String {
        val url = intent.getStringExtra("EXTRA_SEARCH_URL") ?: ""
        return if (TextUtils.isEmpty(url)) "https://search.portal.example/search?" else url
    }

    @JvmStatic
    fun buildSearchUri(context: Context, intent: Intent): Uri =
        Uri.parse(
            SearchCondition.buildSearchUrl(context, intent, getSearchUrl(intent))
        )
}
