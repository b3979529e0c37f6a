/*
 * Schedules and runs a periodic WorkManager job that calls
 * CampaignRemindNotification.remindIfNeeded. enqueue registers the job under the unique name
 * "campaign_worker". The default KEEP policy leaves a job that is already scheduled untouched, and
 * callers may pass another policy.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class CampaignNotificationWorker(private val context: Context, params: WorkerParameters): Worker(context, params) {

    companion object {
        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // A 2 hour interval with a 10 minute flex, so each run falls in the last 10 minutes of
            // its period and only while a network is connected.
            PeriodicWorkRequestBuilder<CampaignNotificationWorker>(2, TimeUnit.HOURS, 10, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
                .also {
                    WorkManager.getInstance(context).enqueueUniquePeriodicWork("campaign_worker", policy, it)
                }
        }
    }

    override fun doWork(): ListenableWorker.Result {
        CampaignRemindNotification.remindIfNeeded(context)

        // Always reports success, so WorkManager never retries a run; the job simply waits for the
        // next period.
        return ListenableWorker.Result.success()
    }
}
