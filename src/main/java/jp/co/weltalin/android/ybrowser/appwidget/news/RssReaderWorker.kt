/*
 * Runs the periodic news RSS refresh through WorkManager. doWork reads the chosen category indexes
 * from WidgetPreferences, turns them into feed URLs and starts RssManager.fetch. The companion
 * enqueues a unique one-time request. schedule also sets an alarm that later sends a broadcast
 * with the refresh action to WidgetScheduleReceiver, so one call both starts a fetch and arranges
 * the next trigger.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ybrowser.appwidget.manager.WidgetScheduleReceiver
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import java.util.concurrent.TimeUnit
import pendingintent.PendingIntentFlags

class RssReaderWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    /**
     * fetch only subscribes and then returns, so success here means the download was started.
     * Errors during the download go to RssManager's handler, and only exceptions thrown while
     * building the URLs or starting the fetch lead to failure.
     */
    override suspend fun doWork(): Result = try {
        RssManager(applicationContext).fetch(
            rssUrlList = applicationContext.let {
                WidgetPreferences(it)
            }.let {
                NewsCategory.getRssUrls(
                    it.newsCategoryIndexes
                )
            }
        )

        Result.success()
    } catch (e: Exception) {
        Result.failure()
    }

    companion object RssReaderScheduler {

        @JvmField
        val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(30)

        fun createPendingIntent(context: Context): PendingIntent = context.run {
            Intent(
                this,
                WidgetScheduleReceiver::class.java,
            ).setAction(
                "ybrowser.widgets.action.schedule.request.rss.news",
            ).let {
                // A fixed request code and a fixed action make every call produce a matching
                // PendingIntent, so setting the alarm again replaces the earlier alarm instead of
                // adding another.
                PendingIntent.getBroadcast(
                    this,
                    483473419,
                    it,
                    PendingIntentFlags.flags(),
                )
            }
        }

        /**
         * Fetches now and sets the alarm whose broadcast comes back here after refreshIntervalMillis.
         */
        fun schedule(context: Context) {
            enqueue(context)
            // ELAPSED_REALTIME counts from boot and does not wake the device, so the broadcast may
            // arrive late while the device sleeps. If the AlarmManager service is unavailable, no
            // alarm is set.
            context.getSystemService(AlarmManager::class.java)?.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + refreshIntervalMillis,
                createPendingIntent(context),
            )
        }

        fun enqueue(
            context: Context,
        ) {
            // REPLACE under a single unique name cancels any pending or running request before
            // adding the new one, so at most one refresh is queued.
            OneTimeWorkRequestBuilder<RssReaderWorker>().build()
                .let {
                    WorkManager.getInstance(context)
                        .enqueueUniqueWork(
                            "RssReaderWorker",
                            ExistingWorkPolicy.REPLACE,
                            it,
                        )
                }
        }
    }
}
