/*
 * Fetches the horoscope for the stored constellation on a JobIntentService worker thread, saves
 * the parsed result in WidgetPreferences and broadcasts a fortune-done event to the widget.
 * schedule enqueues an intent with exactly the action onHandleWork accepts, so the two must change
 * together. createScheduledIntent instead targets WidgetScheduleReceiver for periodic refresh.
 * When no refresh is due, the done event is sent at once so the widget can redraw from stored
 * data.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.manager.WidgetScheduleReceiver
import jp.co.weltalin.android.ybrowser.common.JobId
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okhttp3.Response
import pendingintent.PendingIntentFlags

/**
 * 星座占いの API へリクエストを投げ、結果を保存しウィジェットに通知する.
 */
class FortuneService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val pref = WidgetPreferences(this@FortuneService)
        val constellation = pref.constellation
        // Only intents with this action and a non-default constellation do anything; any other
        // intent is dropped without a broadcast.
        if ("ybrowser.widgets.action.request.fortune" == intent.action && !constellation.isDefault) {
            if (pref.shouldRefreshFortune) {
                requestConstellation()
            } else {
                ModuleBroadcaster(
                    "ybrowser.widgets.action.fetch.fortune.done", ModuleName.FORTUNE
                ).broadcast(this@FortuneService)
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun requestConstellation(): Disposable {
        // Trampoline runs the callable on the calling worker thread, so subscribe returns only
        // after the request and parse finish. A non-successful response is closed and filtered
        // out, which completes the Maybe empty: neither handler runs and no done event is sent.
        // Errors are only logged.
        return Maybe.fromCallable<Response> {
            LineFortuneApi(cacheDir).execute()
        }
            .subscribeOn(Schedulers.trampoline())
            .filter { response -> response.isSuccessful.also { if (!it) response.close() } }
            .subscribe(
                { response -> storeAndNotify(response.use { LineFortuneApiData.parse(it.body?.string()) }) },
                { e -> ErrorLogger.d(e) }
            )
    }

    /**
     * A null parse result leaves the stored fortune untouched, but the done event is broadcast
     * either way.
     */
    private fun storeAndNotify(data: LineFortuneApiData?) {
        data?.let {
            val pref = WidgetPreferences(this@FortuneService)
            pref.setLineFortuneData(it)
        }
        val broadcast = ModuleBroadcaster("ybrowser.widgets.action.fetch.fortune.done", ModuleName.FORTUNE)
        broadcast.broadcast(this)
    }

    companion object {

        /**
         * 星座の占いの取得をバックグラウンドで依頼する。
         */
        fun schedule(context: Context) {
            val intent = buildRequestIntent(context)
            JobIntentService.enqueueWork(context, FortuneService::class.java, JobId.of(FortuneService::class.java), intent)
        }

        private fun buildRequestIntent(context: Context): Intent {
            return Intent(context, FortuneService::class.java).apply {
                action =
                    "ybrowser.widgets.action.request.fortune"
            }
        }

        /**
         * 星座の占いの定期更新に使う PendingIntent を作成する。
         */
        fun createScheduledIntent(context: Context): PendingIntent {
            val intent =
                Intent(
                    context,
                    WidgetScheduleReceiver::class.java
                ).apply { action = "ybrowser.widgets.action.schedule.request.fortune" }
            // The fixed request code and the action make repeated calls return the same
            // PendingIntent; the code differs from the ones in the news and weather services.
            return PendingIntent.getBroadcast(
                context,
                1028727205,
                intent,
                PendingIntentFlags.flags()
            )
        }
    }
}
