/*
 * Downloads the pickup ranking over HTTP and hands the body to PickupRankingParser. It returns an
 * empty PickupRankingData when the GDPR check is true, when the response is not a 200 with a body,
 * or when an IOException occurs.
 */
package jp.co.weltalin.android.ybrowser.pickup

import java.io.IOException
import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

import okhttp3.Request
import okhttp3.Response

internal object PickupRankingFetcher {
    @JvmStatic
    fun fetchPickupRanking(): PickupRankingData {
        if (GdprSdkWrapper.isGdprArea()) {
            return PickupRankingData()
        }
        return try {
            val client = HttpClientProvider.getClientWithTimeout(5, TimeUnit.SECONDS)
            val request = Request.Builder()
                .url("https://ranking-api.example/v1/hub/pickup_ranking?.src=ybr&output=json&device=smt&appid=YOUR_APP_ID")
                .build()
            // execute blocks the calling thread, and use closes the response after the body is
            // read, even when parsing throws.
            client.newCall(request).execute().use { response ->

            if (isValidResponse(response)) {
                val jsonString = response.body?.string()
                PickupRankingParser.parseRanking(jsonString)
            } else PickupRankingData()
            }
        } catch (e: IOException) {
            ErrorLogger.d(e)
            PickupRankingData()
        }
    }

    private fun isValidResponse(response: Response?): Boolean {
        // Only status 200 counts, so any other code, even another 2xx, gives an empty result.
        return response != null && response.body != null && response.code == 200
    }
}
