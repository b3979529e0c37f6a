package jp.co.weltalin.android.ybrowser.common

import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Cache
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** An OkHttp client with its own disk cache of [sizeMegaBytes] MB under [cacheDir]/[name]. */
class CachedHttpClient(cacheDir: File, name: String, sizeMegaBytes: Long) {
    private val client: OkHttpClient = HttpClientProvider.routeToStandIn(OkHttpClient.Builder())
        .cache(Cache(File(cacheDir, name), sizeMegaBytes * 1024 * 1024))
        .build()

    /** The response, or null when the request failed. */
    fun execute(request: Request): Response? = try {
        executeOrThrow(request)
    } catch (e: IOException) {
        null
    }

    /** The response; a failed request throws. */
    fun executeOrThrow(request: Request): Response = client.newCall(request).execute()

    fun enqueue(request: Request, callback: Callback) {
        client.newCall(request).enqueue(callback)
    }
}
