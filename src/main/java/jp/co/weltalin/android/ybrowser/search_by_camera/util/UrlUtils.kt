/*
 * Builds and edits URL strings for camera search results. replaceQueryParam rewrites one query key
 * and keeps the other parameters; the two make functions build search URLs through
 * SearchUrlBuilder from a source, a query and a timestamp in seconds.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.util

import android.content.Context
import android.net.Uri
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder

object UrlUtils {
    /**
     * URL文字列のクエリパーサ一のkeyに指定した value を追加、または keyが既にあれば上書きする。
     */
    fun replaceQueryParam(url: String, key: String, newValue: String): String {
        // Any exception while parsing or building returns the original url unchanged.
        return runCatching {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()

            // The query is rebuilt from scratch, so every kept parameter must be appended again
            // below.
            builder.clearQuery()

            // The fold carries whether key was seen, and all old values of key collapse into one
            // newValue, so "a=1&k=2&k=3" becomes "a=1&k=new".
            val replaced = uri.queryParameterNames.fold(false) { replaced, oldKey ->
                if (oldKey == key) {
                    builder.appendQueryParameter(oldKey, newValue)
                    true
                } else {
                    uri.getQueryParameters(oldKey).forEach {
                        builder.appendQueryParameter(oldKey, it)
                    }
                    replaced
                }
            }

            // An absent key is appended after the existing parameters.
            if (!replaced) {
                builder.appendQueryParameter(key, newValue)
            }

            builder.build().toString()
        }.getOrDefault(url)
    }

    /**
     * カメラ検索結果画面で表示する画像検索URL生成
     */
    fun makeCameraSearchResultImageSearch(context: Context, from: String, query: String, anchor: String?): String {
        // The timestamp is epoch milliseconds divided into whole seconds and narrowed to Int.
        return SearchUrlBuilder(context)
            .setBaseUrl("https://search.weltalin.co.jp/image/search?")
            .setFrSource(from)
            .setQuery(query)
            .setTimestamp((System.currentTimeMillis() / 1000).toInt())
            .setAnchor(anchor)
            .build()
    }

    /**
     * カメラ検索結果画面で表示する通常のURL検索
     */
    fun makeCameraSearchResultNameSearch(context: Context, from: String, query: String): String {
        // Unlike the image search, no base URL or anchor is set here.
        return SearchUrlBuilder(context)
            .setFrSource(from)
            .setQuery(query)
            .setTimestamp((System.currentTimeMillis() / 1000).toInt())
            .build()
    }
}
