/*
 * Resolves a link to the URL it finally lands on by sending one blocking request through the
 * injected client and reading the request behind the response.
 */
package jp.co.weltalin.android.ybrowser.kisekae.theme.construction

import okhttp3.Interceptor
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 遷移先URLを取得する
 */
class DestinationUrlFetcher(
    private val client: OkHttpClient = HttpClientProvider.routeToStandIn(OkHttpClient.Builder())
        .addNetworkInterceptor(Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            response
        })
        .build(),
    private val requestFactory: (String) -> Request = { url: String ->
        Request.Builder()
            .url(url)
            .build()
    }
) {

    /**
     * [link]をもとにリクエストを実行し、最終的なリクエストのURLを返す
     */
    fun fetchFinalUrl(link: String): String {
        // execute() blocks the calling thread and throws on network failure, and use closes the
        // response. When the client follows redirects, response.request is the last hop, so a link
        // going A→B→C returns C.
        return client.newCall(requestFactory(link)).execute().use {
            it.request.url.toString()
        }
    }
}
