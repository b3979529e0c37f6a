/*
 * Performs blocking HTTP requests for image URLs over one OkHttp client taken from
 * HttpClientProvider when the object is first used. fetchImage builds the request and then
 * executes it on the caller's thread.
 */
package jp.co.weltalin.android.ybrowser.util

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.YBrowserApplication

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Utility to fetch a URL with OkHttp
 */
object ImageFetcher {
    private val httpClient: OkHttpClient = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)

    fun fetchImage(imageUrl: String, refererUrl: String?): Response {
        val request = buildRequest(imageUrl, refererUrl)
        // execute() blocks until the response arrives, so callers must stay off the main thread
        // and close the returned Response.
        return httpClient.newCall(request).execute()
    }

    private fun buildRequest(imageUrl: String, refererUrl: String?): Request {
        val requestBuilder = Request.Builder().url(imageUrl)
        // User-Agent is added only together with Referer; a null referer sends neither header.
        if (refererUrl != null) {
            requestBuilder.addHeader("Referer", refererUrl)
            requestBuilder.addHeader("User-Agent", YBrowserApplication.getUserAgent())
        }
        return requestBuilder.build()
    }

}
