/*
 * Runs hourly while connected and, on each run, calls LatestBuzzWordNotification.showIfNeeded,
 * reporting success every time it returns. enqueue must be called at least once for any run to
 * happen, and with KEEP, later calls leave the existing schedule alone.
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

import jp.co.weltalin.android.ybrowser.notification.buzzword.LatestBuzzWordNotification

class NotificationPollingWorker constructor(
        private val context: Context,
        params: WorkerParameters
) : Worker(context, params) {

    companion object {
        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // One hour with a ten-minute flex places each run in the final ten minutes of its
            // hour.
            val builder = PeriodicWorkRequest.Builder(
                    NotificationPollingWorker::class.java,
                    1, TimeUnit.HOURS,
                    10, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                            .build()
                    )
            val request = builder.build()
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("notification_polling_worker", policy, request)
        }
    }

    override fun doWork(): Result {
        // An exception from showIfNeeded ends the run before success is returned.
        LatestBuzzWordNotification.showIfNeeded(context)
        return Result.success()
    }
}
