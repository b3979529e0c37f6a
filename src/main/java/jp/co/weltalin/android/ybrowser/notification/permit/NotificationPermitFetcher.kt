/*
 * Supplies a NotificationPermit to a callback: either the last stored one while the one-hour cache
 * holds, or a fresh download that is parsed and stored. Downloads run on the IO scheduler, and the
 * callback is invoked there too, with no switch back to the main thread.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import kotlin.math.abs

class NotificationPermitFetcher(private val context: Context) {
    private val preference = AppPreferences(context)
    private val downloader = PermitDownloader(context.resources.getString(R.string.url_notification_permit))

    // 取得に失敗した場合はエラーを記録するだけで、コールバックは呼ばない
    private val errorHandler = Consumer<Throwable> { throwable ->
        if (throwable is SSLHandshakeException) {
        }
        ErrorLogger().logHandledError(context, throwable)
    }

    private fun isCacheValid(): Boolean {
        // abs makes the window two-sided: a stored time 30 minutes ahead of the clock still counts
        // as fresh.
        return abs(System.currentTimeMillis() - preference.lastUpdateRequestNotificationPermitTime) <= CACHE_DURATION_MILLIS
    }

    @SuppressLint("CheckResult")
    fun fetch(callback: (permit: NotificationPermit) -> Unit) {
        // retry(5) resubscribes up to five times after an error, giving at most six download
        // attempts. A null body completes the Maybe empty, and then the callback never runs.
        Maybe.fromCallable { downloader.download() }
                .subscribeOn(Schedulers.io())
                .retry(5L)
                .subscribe({
                    val permit = NotificationPermitParser.parse(it)
                    preference.lastNotificationPermit = permit
                    callback(permit)
                }, errorHandler)
    }

    fun getPermit(callback: (permit: NotificationPermit) -> Unit) {
        if (isCacheValid()) {
            callback(preference.lastNotificationPermit)
        } else {
            fetch(callback)
        }
    }

    companion object {
        private val CACHE_DURATION_MILLIS = TimeUnit.HOURS.toMillis(1)
    }
}
