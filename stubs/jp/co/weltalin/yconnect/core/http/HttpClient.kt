// Stand-in for the YConnect SDK's HTTP client (the SDK is not served), handed on to OkHttp: one
// blocking request at a time, redirects not followed (callers read the Location header); the last
// response's body and headers stay readable. Requests go to the stand-in server when it is set.
package jp.co.weltalin.yconnect.core.http

import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class HttpClient {

    private val client: OkHttpClient =
        HttpClientProvider.routeToStandIn(OkHttpClient.Builder().followRedirects(false)).build()

    var responseBody: String = ""
        private set

    val responseHeaders = HttpHeaders()

    @Throws(IOException::class)
    fun requestGet(url: String, parameters: HttpParameters?, headers: HttpHeaders?) {
        val httpUrl = url.toHttpUrl().newBuilder().apply {
            parameters?.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        execute(Request.Builder().url(httpUrl), headers)
    }

    @Throws(IOException::class)
    fun requestPost(url: String, parameters: HttpParameters?, headers: HttpHeaders?) {
        val form = FormBody.Builder().apply {
            parameters?.forEach { (name, value) -> if (value != null) add(name, value) }
        }.build()
        execute(Request.Builder().url(url).post(form), headers)
    }

    @Throws(IOException::class)
    fun requestPostJson(url: String, json: String, headers: HttpHeaders?) {
        execute(Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())), headers)
    }

    private fun execute(builder: Request.Builder, headers: HttpHeaders?) {
        headers?.forEach { (name, value) -> if (value != null) builder.header(name, value) }
        client.newCall(builder.build()).execute().use { response ->
            responseHeaders.clear()
            response.headers.forEach { (name, value) -> responseHeaders[name] = value }
            responseBody = response.body?.string().orEmpty()
            if (response.code >= 400) throw IOException("HTTP ${response.code}")
        }
    }
}
