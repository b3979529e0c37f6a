/*
 * Keeps a host allowlist downloaded at runtime and checks hosts against it by exact match.
 * fetchHosts sends at most one request per 30 minutes and adds each line of the response to a
 * synchronized set. The network callback thread writes that set and isHostAllowed reads it.
 */
package app.url.allowlist

import android.net.Uri
import endpoint.HostListEndpoint
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class DynamicHostAllowlist {

    /**
     * Starting at -1 makes the first fetchHosts call always stale.
     */
    private var lastUpdated = -1L

    private fun isStale(): Boolean {
        val millisPassed = System.currentTimeMillis() - lastUpdated
        return millisPassed > TimeUnit.MINUTES.toMillis(30)
    }

    fun isHostAllowed(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return Uri.parse(url).host?.let { host ->
            hosts.contains(host)
        } ?: false
    }

    fun fetchHosts() {
        if (!isStale()) return
        // The timestamp is set before the request, so a failed request also waits 30 minutes
        // before the next try.
        lastUpdated = System.currentTimeMillis()
        client.newCall(Request.Builder().url(HostListEndpoint.getUrl()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ErrorLogger.d(e)
                call.cancel()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (response.isSuccessful) response.body?.run {
                        // Hosts are only ever added, never removed; a non-success response adds
                        // nothing.
                        this.string().split(System.lineSeparator()).forEach {
                            hosts.add(it.trim())
                        }
                    }
                }
            }
        })
    }

    private val hosts = Collections.synchronizedSet(mutableSetOf<String>())
    private val client = HttpClientProvider.getClientWithTimeout(3, TimeUnit.SECONDS)
}
