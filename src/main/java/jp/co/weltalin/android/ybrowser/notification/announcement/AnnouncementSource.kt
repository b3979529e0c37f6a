/*
 * Performs a blocking GET of the announcement URL taken from string resources, with a 10 second
 * timeout, and returns the body text. The client, URL and request are built once per instance and
 * reused by every fetchJson call.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal class AnnouncementSource(private val context: Context) {
    private val client: OkHttpClient = HttpClientProvider.getClientWithTimeout(10L, TimeUnit.SECONDS)
    private val url: String = context.resources.getString(R.string.url_announcement)
    private val request: Request

    init {
        this.request = Request.Builder().url(url).build()
    }

    /**
     * アナウンス取得リクエスト
     */
    fun fetchJson(): String? {
        // execute blocks, so this must run off the main thread, as AnnouncementFetcher does with
        // Schedulers.io. The body is returned whatever the status code, and an IOException reaches
        // the caller.
        val response = client.newCall(request).execute()
        val responseBody = response.body
        val json = responseBody?.string()
        response.close()
        return json
    }
}
