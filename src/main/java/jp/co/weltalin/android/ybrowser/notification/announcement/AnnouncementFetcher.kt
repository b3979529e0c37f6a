/*
 * Supplies an announcement to a callback, requesting it from the server at most once an hour and
 * otherwise reusing the one saved in AppPreferences. When a request is due, AnnouncementSource
 * downloads JSON on the IO scheduler and AnnouncementParser turns it into an Announcement on the
 * main thread. DelayRetry retries failures, and applyClickState copies the saved clicked flag
 * before the callback runs. Subscriptions go into the caller's CompositeDisposable, so the caller
 * decides when they are cancelled.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Random
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.NetworkUtils

class AnnouncementFetcher(private val context: Context) {

    companion object {
        private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
        /**
         * nextInt(10) gives 0 to 9, so this is 20,000 to 29,000 ms. It is picked once when the
         * companion is initialised and is shared by every fetcher in the process.
         */
        private val RANDOM_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(Random().nextInt(10).toLong() + 20)
        private val RETRY_STEP_MILLIS = TimeUnit.SECONDS.toMillis(1)

        private fun retryDelayFor(retryCount: Int): Long {
            // With DelayRetry(3), attempt 1 waits the random 20 to 29 seconds and attempt 2 waits
            // 1 second. The third failure ends with the error.
            return if (retryCount == 2) RETRY_STEP_MILLIS else RANDOM_DELAY_MILLIS
        }
    }

    private val preferences = AppPreferences(context)
    private val client = AnnouncementSource(context)

    /**
     * 前回のリクエストから1時間以上経過しているか判定する
     */
    private fun isFetchDue(): Boolean {
        // If the clock moves behind the stored time, the difference is negative and no request is
        // made until an hour past that time.
        val last = preferences.lastAnnouncementRequestTime
        // 前回チェックから1時間経過していればし処理をする
        return (System.currentTimeMillis() - last) >= ONE_HOUR_MILLIS
    }

    private fun subscribeFetch(onSuccess: Consumer<Announcement>, disposables: CompositeDisposable) {
        // retryWhen resubscribes upstream, so each retry calls fetchJson again. A null body or a
        // null parse result becomes an error and is retried the same way. An error left after the
        // last retry goes to ErrorLogger, and the callback is not called. A new DelayRetry is
        // built for each call, so its attempt count starts from zero.
        Observable.fromCallable { client.fetchJson() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { AnnouncementParser.parseAnnouncement(it!!)!! }
            .retryWhen(DelayRetry(3) { retryCount: Int -> retryDelayFor(retryCount) })
            .subscribe(onSuccess, Consumer { error -> ErrorLogger().logHandledError(context, error) })
            .addTo(disposables)
    }

    private fun applyClickState(announcement: Announcement, callback: (Announcement) -> Unit) {
        val lastAnnouncement = preferences.lastAnnouncement

        // lastAnnouncementがannouncement.idと同じかチェック
        if (lastAnnouncement != null && lastAnnouncement.id == announcement.id) {
            // Only the clicked flag is carried over, and only when the ids match; a different
            // announcement keeps its own isClicked.
            announcement.isClicked = lastAnnouncement.isClicked
        }
        callback(announcement)
    }

    /**
     * お知らせを取得しコールバックで返す
     * 1時間以上経過していたらリクエストし、それ以外はSharedPreferenceから読み込む
     */
    fun loadAnnouncement(disposables: CompositeDisposable, announcementCallback: (Announcement) -> Unit) {
        // When offline, neither the server nor the saved announcement is used, so the callback is
        // not called.
        if (!NetworkUtils.isNetworkConnected(context)) return

        if (isFetchDue()) {
            // 1時間経過しているのでサーバからお知らせ取得
            subscribeFetch(Consumer { announcement ->
                if (announcement != null) {
                    applyClickState(announcement, announcementCallback)
                }
            }, disposables)
        } else {
            // 前回の情報をSharedPreferenceから取得
            val lastAnnouncement = preferences.lastAnnouncement
            // Nothing is called back when no announcement has been saved yet.
            if (lastAnnouncement != null) {
                announcementCallback(lastAnnouncement)
            }
        }
    }
}
