/*
 * Downloads the promotion feed body as text. The URL comes from string resources, the client has a
 * 10-second timeout, and one request is built per instance.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import android.content.Context
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request

class AppPromotionService(context: Context) {
    private val httpClient = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)
    private val url = context.resources.getString(R.string.url_after_optimize_promotion)
    private val request = Request.Builder().url(url).build()

    /**
     * OkHttpの処理を内包するためIOスレッドで実行してください.
     */
    fun fetchBody(): String?  {
        // This is a blocking call, and the body is returned whatever the HTTP status.
        return httpClient.newCall(request)
                .execute()
                .use { return it.body?.string() }
    }

    companion object
}
