/*
 * Holds one GET request for a fixed URL and a client with a 10-second timeout. download() executes
 * the request blocking on the caller's thread and returns the body text, or null when there is no
 * body, whatever the status code.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.OkHttpClient
import okhttp3.Request

class PermitDownloader(url: String) {
    private val client: OkHttpClient = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)
    private val request = Request.Builder()
            .url(url)
            .build()

    fun download(): String? {
        val call = client.newCall(request)
        val response = call.execute()
        val body = response.body
        val string = body?.string()
        response.close()
        return string
    }
}
