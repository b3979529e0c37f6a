/*
 * Downloads one RSS feed on the io scheduler and parses it into items, emitting nothing when the
 * download is skipped or fails.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import io.reactivex.Observable
import io.reactivex.Maybe
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

class RssFetcher {
    private val client: OkHttpClient = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)

    private fun fetchStream(urlRss: String): InputStream? {
        // In the GDPR area no request is made at all.
        if (GdprSdkWrapper.isGdprArea()) return null
        try {
            val request = Request.Builder().url(urlRss).build()
            val response = client.newCall(request).execute()
            return response.body?.byteStream()
        }
        catch (e: IOException) {
            ErrorLogger().logInfo("javaClass/can not start url = $urlRss")
        }
        return null
    }

    fun makeObservable(urlRss: String): Observable<List<RssItem>> {
        // A null stream makes the Maybe complete empty, so parseFeed is skipped and the observable
        // ends without emitting; execute blocks, and subscribeOn io keeps that off the subscribing
        // thread.
        return Maybe.fromCallable {
            fetchStream(urlRss)
        }.map {
            RssFeedParser().parseFeed(it)
        }.toObservable().subscribeOn(Schedulers.io())
    }
}
