package app.melvivia

import android.net.Uri
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider.getClientWithTimeout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

open class XmlFetcher(rootApi: String) : Callback {
    interface XmlFetcherCallback {
        fun onResult(inputStream: InputStream?, e: IOException?)
    }

    private val httpClient: OkHttpClient = getClientWithTimeout(10, TimeUnit.SECONDS)
    private val uriBuilder = Uri.parse(rootApi).buildUpon()
    private var callback: XmlFetcherCallback? = null
    private var call: Call? = null

    private fun isSuccessful(response: Response?): Boolean {
        // Only code 200 counts as success. Other 2xx codes go to the failure path.
        return response != null && response.body != null && response.code == 200
    }

    protected fun addQueryParam(queryKey: String, queryValue: String) {
        uriBuilder.appendQueryParameter(queryKey, queryValue)
    }

    fun fetch(xmlFetcherCallback: XmlFetcherCallback) {
        // Inside the GDPR area no request is sent and the callback is never called, neither with a
        // result nor with an error.
        if (GdprSdkWrapper.isGdprArea()) {
            return
        }
        callback = xmlFetcherCallback
        val request: Request = Request.Builder()
                .url(uriBuilder.toString())
                .build()
        // Query parameters are cleared once the URL is built, so parameters added by addQueryParam
        // apply to the next fetch only.
        uriBuilder.clearQuery()
        call = httpClient.newCall(request).also { it.enqueue(this) }
    }

    /** Drops the request in flight: its result reaches no callback. */
    fun cancel() {
        callback = null
        call?.cancel()
    }

    fun dispatch() {
        httpClient.dispatcher
    }

    override fun onFailure(call: Call, e: IOException) {
        ErrorLogger.report(e)
        ErrorLogger().logInfo(if (e.message != null) e.message!! else "XmlFetcher onFailure")
        if (callback != null) {
            callback!!.onResult(null, e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is closed as soon as onResult returns, so the callback must read the stream
        // before returning.
        if (isSuccessful(response) && callback != null) {
            callback?.onResult(response.body?.byteStream(), null)
            response.close()
            return
        }
        response.close()
        ErrorLogger().logInfo("onResponse exception")
        // A non-200 code or a missing body reaches the callback as a null stream with this
        // IOException.
        onFailure(call, IOException("onResponse exception"))
    }
}
