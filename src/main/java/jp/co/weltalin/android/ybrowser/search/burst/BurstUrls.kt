/*
 * Builds the realtime endpoint URL and adds tracking query parameters to existing URLs through
 * Uri.Builder, which percent-encodes values and keeps any query already present.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.net.Uri

object BurstUrls {
    @JvmStatic
    fun buildRealtimeUrl(resultsCount: Int, isFullMode: Boolean): String {
        // For example, (5, false) yields the endpoint followed by ?mode=nopost&results=5.
        val queryString = if (isFullMode) {
            "full"
        } else {
            "nopost"
        }

        return Uri.parse("https://service.example/v1/realtime")
            .buildUpon()
            .appendQueryParameter("mode", queryString)
            .appendQueryParameter("results", resultsCount.toString())
            .build()
            .toString()
    }

    @JvmStatic
    fun appendTrackingParams(url: String): String {
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("t.rltm.w2s", "true")
            .appendQueryParameter("fr", "ybrowser_and_ext_buzz")
            .build()
            .toString()
    }

    fun appendW2sParam(url: String): String {
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("t.rltm.w2s", "true")
            .build()
            .toString()
    }
}
