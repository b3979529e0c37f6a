/*
 * Fetches the update feed at most once per day and hands the converted UpdateInfo to the caller on
 * the main thread. fetchIfNeeded checks the interval stored in AnnouncementPreferences and records
 * the new time. It then runs the blocking HTTP call on the io scheduler and converts the response
 * there. Network errors, failed status codes and bad feeds all end the chain empty, so the
 * consumer is called only on success.
 */
package jp.co.weltalin.android.ybrowser.version_check

import android.annotation.SuppressLint
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class UpdateInfoFetcher(private val preferences: AnnouncementPreferences, url: String) {

    private val client = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)
    private val request = Request.Builder().url(url).build()

    // 確認間隔(ミリ秒)
    companion object {
        private val CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1)
    }

    // 取得判定
    fun isFetchNeeded(): Boolean {
        // E.g. a fetch 23 hours ago gives a difference below one day, so no fetch is made.
        return System.currentTimeMillis() - preferences.lastTimeFetchUpdateVersion > CHECK_INTERVAL_MILLIS
    }

    // 取得
    private fun fetch(): Response? {
        return try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            ErrorLogger().logInfo("UpdateInfoFetcher: fetch, message=${e.message}")
            null
        }
    }

    // 取得判定の結果を保存、OkHttpのExceptionは内部で処理して上位に通知しない
    @SuppressLint("CheckResult")
    fun fetchIfNeeded(fetchResultConsumer: Consumer<UpdateInfo>) {
        if (isFetchNeeded()) {
            // The time is saved before the request runs, so a request that fails also waits a full
            // day.
            preferences.setLastTimeFetchUpdateVersion(System.currentTimeMillis())
            Maybe.fromCallable {
                fetch()
            }.subscribeOn(Schedulers.io()).apply {
                filter { response ->
                    (response?.isSuccessful == true).also { if (!it) response?.close() }
                }.flatMap {
                    UpdateInfoConverter().convertResponse(it)?.let { info -> Maybe.just(info) } ?: Maybe.empty()
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(fetchResultConsumer)
            }
        }
    }
}
