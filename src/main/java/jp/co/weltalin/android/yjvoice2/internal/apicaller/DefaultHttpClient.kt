/*
 * Runs blocking GET and POST requests through an OkHttpClient and returns the response body as
 * text. Every failure leaves request as an InterruptedIOException or a NetworkException, with HTTP
 * errors carried as HttpException.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

import java.io.InterruptedIOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class DefaultHttpClient(private val httpClient: OkHttpClient) : HttpClient {
    constructor(headers: Map<String, String>? = null): this(OkHttpUtils.buildHttpClient(headers))

    override fun get(url: String): String {
        return request(Request.Builder().url(url).get().build())
    }

    override fun post(contentType: String, url: String, body: ByteArray): String {
        return post(url, body.toRequestBody(contentType.toMediaType()))
    }

    override fun post(contentType: String, url: String, body: String): String {
        // Kotlin's toByteArray encodes the string as UTF-8.
        return post(contentType, url, body.toByteArray())
    }

    private fun post(url: String, body: RequestBody): String {
        return request(Request.Builder().url(url).post(body).build())
    }

    /**
     * Blocks the calling thread; a non-success status or missing body becomes HttpException, which
     * passes through as a NetworkException, and other errors are wrapped unless they are
     * InterruptedIOException.
     */
    private fun request(request: Request): String {
        try {
            val response = httpClient.newCall(request).execute()
            val body = response.body
            if (!response.isSuccessful || body == null) {
                throw HttpException(response.code, body?.string())
            }
            return body.string()
        } catch (e: Exception) {
            throw if (e is InterruptedIOException || e is NetworkException) {
                e
            } else {
                NetworkException(cause = e)
            }
        }
    }

    /**
     * Closes idle pooled connections so the next request opens a new one.
     */
    override fun clearConnectionPool() {
        httpClient.connectionPool.evictAll()
    }
}
