/*
 * Runs hourly while connected as a coroutine worker, fetching the notification permit and then a
 * camera announcement inside one suspend call. The unique name keeps at most one such schedule,
 * and KEEP leaves an existing one untouched.
 */
package jp.co.weltalin.android.ybrowser.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.notification.CameraAnnouncementFetcher
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher

class NotificationPermitWorker constructor(
        private val context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // One hour with a ten-minute flex means each run falls in the last ten minutes of its
            // hour.
            val builder = PeriodicWorkRequest.Builder(
                    NotificationPermitWorker::class.java,
                    1, TimeUnit.HOURS,
                    10, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                            .build()
                    )
            val request = builder.build()
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("notification_permit_worker", policy, request)
        }
    }

    override suspend fun doWork(): Result {
        // The callback passed to getPermit is empty, so this worker uses nothing it delivers, and
        // the announcement fetch follows once getPermit returns.
        NotificationPermitFetcher(context).getPermit {  }
        CameraAnnouncementFetcher().fetch(context)
        // Success is reported whatever the two fetches produced.
        return Result.success()
    }
}
