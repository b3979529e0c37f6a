package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController

/**
 * Periodically refreshes the search notification and the buzz-word quick tool in one run.
 */
class QuickToolUpdateWorker(
    private val context: Context,
    params: WorkerParameters,
) : Worker(context, params) {

    companion object Scheduler {
        private const val TAG_QUICK_TOOL_UPDATE_WORKER = "quick_tool_update_worker"
        /**
         * 15 minutes is the shortest interval WorkManager allows for periodic work, and shorter
         * values get raised to it. With a 5-minute flex, each run falls in the last 5 minutes of
         * its period.
         */
        private const val WORK_INTERVAL: Long = 15 // minutes
        private const val WORK_FLEX: Long = 5 // minutes

        /**
         * With the default KEEP, an already scheduled request stays as it is, so repeated calls
         * don't restart the period. Pass another policy to apply a changed request.
         */
        fun enqueue(
            context: Context,
            policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
        ) {
            // Periods without a connected network skip their run.
            val workRequest = PeriodicWorkRequest.Builder(
                QuickToolUpdateWorker::class.java,
                WORK_INTERVAL,
                TimeUnit.MINUTES,
                WORK_FLEX,
                TimeUnit.MINUTES,
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    TAG_QUICK_TOOL_UPDATE_WORKER,
                    policy,
                    workRequest,
                )
        }
    }

    /**
     * An exception from one call skips the calls after it. Otherwise the run always reports
     * success, so WorkManager never retries it.
     */
    override fun doWork(): Result {
        QuickToolSearchNotifier.updateNotification(context)
        BuzzWordQuickToolController.update(context)
        return Result.success()
    }
}
