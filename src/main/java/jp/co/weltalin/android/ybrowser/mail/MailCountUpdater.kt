package jp.co.weltalin.android.ybrowser.mail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import badge.BadgeCounter
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import java.util.concurrent.TimeUnit

/**
 * Schedules the mail count work (MailCountCoroutineWorker) and reads the count it stores in
 * WidgetPreferences for the badge and the quick tool notification.
 */
object MailCountUpdater {
    @JvmStatic
    fun getStoredCount(widgetPreferences: WidgetPreferences): Int =
        widgetPreferences.mailCountResult?.newMailCount ?: 0

    /** The launcher badge count: the stored count while the login menu badge is enabled, else 0. */
    @JvmStatic
    fun getDisplayCount(preferences: AppPreferences, widgetPreferences: WidgetPreferences): Int =
        if (preferences.isLoginMenuBadgeEnabled) getStoredCount(widgetPreferences) else 0

    @JvmStatic
    fun scheduleWorker(context: Context) {
        MailCountCoroutineWorker.scheduleMailCount(context)
    }

    @JvmStatic
    fun schedulePeriodicCheck(context: Context, policy: ExistingPeriodicWorkPolicy) {
        val request = PeriodicWorkRequestBuilder<MailCountCoroutineWorker>(
            MailCountCoroutineWorker.defaultIntervalMillis(), TimeUnit.MILLISECONDS
        ).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(MailCountCoroutineWorker.PERIODIC_WORK, policy, request)
    }

    @JvmStatic
    fun getOneTimeWorkInfo(context: Context): LiveData<List<WorkInfo>> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(MailCountCoroutineWorker.ONE_TIME_WORK)

    @JvmStatic
    fun cancelWork(context: Context) {
        MailCountCoroutineWorker.cancelWork(context)
    }

    /** Clears the stored count, e.g. once the mail page was visited. */
    @JvmStatic
    fun setZeroCount(context: Context) {
        WidgetPreferences(context).setMailCountResult(MailCountResult(0))
        refreshDisplays(context)
    }

    /** Fetches the count again and redraws what shows it. */
    @JvmStatic
    fun refreshAll(context: Context) {
        scheduleWorker(context)
        refreshDisplays(context)
    }

    /** Redraws the launcher badge and the quick tool with the stored count. */
    @JvmStatic
    fun refreshDisplays(context: Context) {
        BadgeCounter.updateBadgeCount(context, getDisplayCount(AppPreferences(context), WidgetPreferences(context)))
        QuickToolSearchNotifier.updateNotification(context)
    }
}
