/*
 * A WorkManager job that prefetches today's fortune data into WidgetPreferences, so the later
 * alarm can show stored data instead of fetching. The companion object enqueues or cancels it as
 * unique work that needs a connected network. doWork returns success without a request when
 * notifications are disallowed or disabled, or when today's data is already stored. Otherwise it
 * fetches, parses and saves the data, and any failure goes through failureOrRetry.
 */
package jp.co.weltalin.android.ybrowser.fortune

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApi
import jp.co.weltalin.android.ybrowser.appwidget.fortune.LineFortuneApiData
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import java.util.concurrent.TimeUnit

class FortuneRequestWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        fun enqueue(context: Context, delay: Long) {
            // The delay is given in seconds, counted from the moment of enqueueing.
            val request = OneTimeWorkRequestBuilder<FortuneRequestWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build()
            val workManager = WorkManager.getInstance(context)
            // REPLACE drops any pending instance, so only the delay from the latest call counts.
            workManager.enqueueUniqueWork(
                "fortune_request_worker",
                ExistingWorkPolicy.REPLACE, request)
        }

        fun cancel(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork("fortune_request_worker")
        }
    }

    override fun doWork(): Result {
        val appContext = applicationContext

        val appPreferences = AppPreferences(appContext)
        val widgetPreferences = WidgetPreferences(appContext)

        if (!appPreferences.lastNotificationPermit.isAllowFortuneNotification) {
            // 通知がOFFのときは何もしない
            return Result.success()
        }

        if (!appPreferences.isFortuneNotificationEnabled()) {
            // 通知がOFFのときは何もしない
            return Result.success()
        }

        if (widgetPreferences.isFortuneDateToday) {
            // 本日分のリクエストが済んでいる場合は何もしない
            return Result.success()
        }

        try {
            // A null response or a null parse result reaches the elvis. A non-success status
            // returns early. Either way, use has already closed the response.
            val apiData = LineFortuneApi(appContext.cacheDir).execute()?.use { response ->
                if (!response.isSuccessful) {
                    return failureOrRetry()
                }
                LineFortuneApiData.parse(response.body?.string())
            } ?: return failureOrRetry()

            widgetPreferences.setLineFortuneData(apiData)

            return Result.success()
        } catch (ex: Throwable) {
            // Any throwable, including one from parsing or saving, is handled the same way as a
            // bad response.
            return failureOrRetry()
        }
    }

    private fun failureOrRetry(): Result {
        // runAttemptCountは 0 スタートで3回失敗したら今日はもうやらない
        return if (runAttemptCount >= 3) {
            Result.failure()
        } else {
            Result.retry()
        }
    }
}
