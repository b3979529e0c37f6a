/*
 * Runs every six hours while connected and, on each run, calls a fixed series of logging,
 * notification, cleanup, backup and test-loading routines one after another. Between these steps
 * it decides whether to show the default-browser suggestion. That decision uses a stored
 * last-shown time and show count, checked against the thresholds in shouldNotify. The
 * constructor's context is not kept, and every call uses applicationContext instead.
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

import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.cache.CacheDeleteNotifier
import jp.co.weltalin.android.ybrowser.common.abtest.AbTestLoader
import jp.co.weltalin.android.ybrowser.notification.default_browser.DefaultBrowserSuggestionNotification
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.DefaultBrowserSuggestPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.NewsSearchLinkUseCase
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import jp.co.weltalin.android.ybrowser.ult.DailyLogSender
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger

class DailyAllLogWorker(
        context: Context,
        params: WorkerParameters
) : Worker(context, params) {

    companion object {
        /**
         * Maps the show count to the minimum elapsed time required: 1 needs 3 days, 2 needs 7, 3
         * needs 14, 4 needs 21 and 5 needs 28. A count of 0, a negative count or any count above 5
         * always gives false. For example, count 2 with 6 days elapsed gives false, and with 8
         * days it gives true.
         */
        fun shouldNotify(diffTimeMillis: Long, notifyCount: Int): Boolean {
            return when (notifyCount) {
                0 -> false
                1 -> diffTimeMillis >= TimeUnit.DAYS.toMillis(3)
                2 -> diffTimeMillis >= TimeUnit.DAYS.toMillis(7)
                3 -> diffTimeMillis >= TimeUnit.DAYS.toMillis(14)
                4 -> diffTimeMillis >= TimeUnit.DAYS.toMillis(21)
                5 -> diffTimeMillis >= TimeUnit.DAYS.toMillis(28)
                else -> false
            }
        }

        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // Six hours with a ten-minute flex, so each run falls in the last ten minutes of its
            // six-hour period.
            val builder = PeriodicWorkRequest
                .Builder(DailyAllLogWorker::class.java,
                    6, TimeUnit.HOURS,
                    10, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                    .build())
            val request = builder.build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("daily_all_log_worker", policy, request)
        }
    }

    override fun doWork(): Result {
        // The steps run in this fixed order on one background thread, and an exception in one
        // skips all later steps for that run.
        ScreenLogger.syncEiCookie(applicationContext)
        DailyLogSender(applicationContext).send()
        QuickToolSearchNotifier.updateNotification(applicationContext)
        NewsSearchLinkUseCase(applicationContext).deleteOverflow()
        checkDefaultBrowserSuggestion(applicationContext)
        CacheDeleteNotifier.checkAndNotify(applicationContext)
        BookmarkAutoBackup(applicationContext).startBackupIfNeed()
        SecurityReportUseCase(applicationContext).deleteExpiredScanAsync()
        AbTestLoader.loadAll(applicationContext)
        return Result.success()
    }

    /**
     * Does nothing when isOwnBrowserDefault is true. This method only ever writes the last-shown
     * time, never the count.
     */
    private fun checkDefaultBrowserSuggestion(context: Context) {
        if (DefaultBrowserChecker.isOwnBrowserDefault(context)) {
            return
        }

        val prefs = DefaultBrowserSuggestPreferences(context)

        val currentTime = System.currentTimeMillis()
        val lastShowTime = prefs.lastShowDefaultSuggestNotifyTime
        val showCount = prefs.countShowDefaultSuggestNotify

        // Nothing recorded yet: remember the current time and wait for a later run
        if (lastShowTime <= 0L || showCount == 0) {
            // Because this method never raises the count, each run overwrites the stored time
            // while the count stays 0, and nothing is shown.
            prefs.setLastShowDefaultSuggestNotifyTime(currentTime)
            return
        }
        // Math.abs counts a clock moved backwards as elapsed time, so a stored time 4 days ahead
        // of now is treated like one 4 days ago.
        if (!shouldNotify(Math.abs(currentTime - lastShowTime), showCount)) {
            return
        }

        // Reaching this line needs a positive stored time, a count from 1 to 5 and enough elapsed
        // time for that count.
        DefaultBrowserSuggestionNotification(context).showIfNeeded()
    }
}
