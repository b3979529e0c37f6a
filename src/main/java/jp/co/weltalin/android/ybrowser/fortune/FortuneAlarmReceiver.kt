/*
 * Handles the fortune alarm broadcast set by FortuneScheduler. It first re-arms the next alarm.
 * Then, if fortune notifications are permitted, it shows a notification for the saved
 * constellation. Data already stored for today is shown directly; otherwise it is fetched on an
 * RxJava io thread, stored, and shown.
 */
package jp.co.weltalin.android.ybrowser.fortune

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApi
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApiData
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import fortune.FortuneNotifier

class FortuneAlarmReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent == null) return

        val widgetPreferences = WidgetPreferences(context)
        val constellation = widgetPreferences.constellation

        // Rescheduling comes before the permission check, so the daily alarm chain keeps going
        // even while notifications are off.
        FortuneScheduler(context).schedule()

        val appPreferences = AppPreferences(context)
        if (!appPreferences.lastNotificationPermit.isAllowFortuneNotification) {
            // 通知がOFFのときは何もしない
            return
        }

        if (widgetPreferences.isFortuneDateToday) {
            // 保持している今日の占いデータを表示
            val lineFortuneApiData = widgetPreferences.lineFortuneApiData
            FortuneNotifier(context).showNotification(constellation, lineFortuneApiData)
        } else {
            // There is no stored data for today, for example because the prefetch worker has not
            // succeeded, so the data is fetched now.
            requestConstellation(context, constellation)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestConstellation(context: Context, constellation: Constellation): Disposable {
        // A null from execute() completes the Maybe empty. An unsuccessful response is closed and
        // filtered out. In both cases nothing is parsed or shown.
        return Maybe.fromCallable { LineFortuneApi(context.cacheDir).execute() }
            .subscribeOn(Schedulers.io())
            .filter { response -> response.isSuccessful.also { if (!it) response.close() } }
            .map {
                // use closes the response after the body is read, even if parsing throws.
                it.use {
                    LineFortuneApiData.parse(it.body?.string())
                }
            }.subscribe({
                    saveAndShow(context, constellation, it)
                },
                {
                    // Network and parse errors are only logged, and no notification is shown for
                    // that alarm.
                    ErrorLogger.d(it)
                })
    }

    private fun saveAndShow(context: Context, constellation: Constellation, lineFortuneApiData: LineFortuneApiData?) {
        // Only non-null data is saved, but the notification below is shown even when parsing
        // returned null.
        lineFortuneApiData?.let {
            WidgetPreferences(context).setLineFortuneData(it)
        }
        FortuneNotifier(context).showNotification(constellation, lineFortuneApiData)
    }
}
