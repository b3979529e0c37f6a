/*
 * Schedules a job every twelve hours that needs a connection, and whose only task is to call
 * scheduleUpdate on a new AppPromoFeedLoader. The unique name "optimize_promotion_worker" differs
 * from the class name, so that string, not the class, identifies the existing schedule.
 */
package jp.co.weltalin.android.ybrowser.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.cache.AppPromoFeedLoader

class CacheCleanPromotionWorker(
        private val context: Context,
        params: WorkerParameters
) : Worker(context, params) {

    companion object {
        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // Twelve hours with a ten-minute flex puts each run in the last ten minutes of its
            // period, between 11:50 and 12:00 after the period starts.
            val builder = PeriodicWorkRequest
                    .Builder(CacheCleanPromotionWorker::class.java,
                            12, TimeUnit.HOURS,
                            10, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                            .build())
            val request = builder.build()
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("optimize_promotion_worker", policy, request)
        }
    }

    override fun doWork(): Result {
        // The run reports success as soon as scheduleUpdate returns.
        AppPromoFeedLoader(context).scheduleUpdate()
        return Result.success()
    }
}
