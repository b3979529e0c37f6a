/*
 * Performs a daily startup job. run does its work only when shouldRunToday allows it; it then
 * sends one daily event carrying a snapshot of settings and trims stored search links. buildParams
 * gathers that snapshot from preferences, permissions, notification channels and cache sizes into
 * one SettingsEventParams. Because it sits on the companion, it needs no StartupTask instance.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.cache.AppCache
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BurstNotificationPreferences
import jp.co.weltalin.android.ybrowser.preference.BuzzTweetNotificationPreferences
import jp.co.weltalin.android.ybrowser.preference.DailyLoggerPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.room.usecase.NewsSearchLinkUseCase
import jp.co.weltalin.android.ybrowser.util.DateUtil
import jp.co.weltalin.android.ybrowser.util.LauncherPackageHelper
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.util.NavigationBarUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.BrowserParams

class StartupTask(private val context: Context) {

    /**
     * Returns true and records today's start-of-day value as the last run, or returns false when
     * that value is already stored. A second call on the same day returns false, because the first
     * call has already stored the date.
     */
    private fun shouldRunToday(): Boolean {
        val logPref = DailyLoggerPreferences(context)
        val lastRun: Long = logPref.getLastSendDailyLogger()

        // Runs at most once per day
        val today: Long = DateUtil.startOfDay(System.currentTimeMillis())
        // Example: if the stored value equals today's start of day, the job is skipped. A stored
        // value of zero or less never counts as a match, so in that case the job runs.
        if (lastRun > 0 && today == lastRun) {
            return false
        }
        // The date is written before run() sends anything, so a failure later in run() still
        // counts as today's run.
        logPref.setLastSendDailyLogger(today)
        return true
    }

    /**
     * Does nothing on a day that already ran. Otherwise it builds the snapshot, sends it with
     * UltEventLogger.sendDaily and then calls deleteOverflow.
     */
    fun run() {
        if (!shouldRunToday()) {
            return
        }

        val params: SettingsEventParams = buildParams(context)
        // buildParams reads the search link count before deleteOverflow runs below, so the daily
        // event reports the count from before trimming.
        UltEventLogger(context).sendDaily(params)

        NewsSearchLinkUseCase(context).deleteOverflow()
    }

    companion object {
        /**
         * Reads each setting from its preference, permission or system source and passes it to a
         * SettingsEventParams with call. The chain pauses after the notification settings so the
         * channel importance params can be merged in, then continues on the result of
         * putAllParams.
         */
        fun buildParams(context: Context): SettingsEventParams {
            val prefs = AppPreferences(context)
            val widgetPreferences = WidgetPreferences(context)
            val devicePreferences = DeviceCheckerPreference(context)
            val params: SettingsEventParams = SettingsEventParams()
                .withAutoFillApp(context)
                .withWidgetPortalSmall(widgetPreferences.compactModuleNames)
                .withWidgetPortalLarge(widgetPreferences.portalModuleNames)
                .withSearchLinkCount(NewsSearchLinkUseCase(context).getCount())
                .withGrantedSearchByImage(prefs.isCameraSearchNaverLensGranted())
                .withBaumDisplayAtLaunch(prefs.isNewEntryV1DisplayAtLaunch())
                .withCloseTabByBackKey(prefs.isCloseTabByBackKeyEnabled())
                .withDefaultBrowser(DefaultBrowserChecker.syncDefaultBrowser(context))
                .withSelveRexEnabled(prefs.isSelveRexEnabled())
                .withGestureNavigationEnabled(NavigationBarUtils.officialGestureNavModeDetected(context))
                .withSearchWidgetEnabled(prefs.isSearchNotificationEnabled())
                .withSearchNotificationAutoChange(prefs.isSearchNotificationAutoChange())
                .withBuzzWidgetEnabled(BuzzTweetNotificationPreferences(context).isBuzzTweetNotificationEnabled)
                .withBurstWidgetEnabled(BurstNotificationPreferences(context).isBurstNotificationEnabled)
                .withFortune(prefs, widgetPreferences)
                .withBurstNotifyEnabled(context)
                .withBuzzNotifyEnabled(prefs.isLatestBuzzwordNotificationEnabled())
                .withAdhocNotifyEnabled(prefs.isCouponNotificationEnabled())
                .withFrForDistribution(BrowserParams.getFr(context))
                .withTapToSearchEnabled(prefs.isTapToSearchEnabled())
                .withStoragePermission(context)
                .withNotificationPermission(context)
                .withScreenshotShareEnabled(prefs.isScreenshotShareEnabled())
                .withHomepageSetting(context)
                .withHomeApp(LauncherPackageHelper.getHomePackageName(context.getPackageManager()))
                .withBadgeEnabled(prefs.isLoginMenuBadgeEnabled())
                .withFixedHeader(prefs.isFixedHeader())
                .withSearchHistorySaveEnabled(prefs.isSaveSearchHistoryEnabled())
                .withSearchHistoryDeleteEnabled(prefs.isDeleteSearchHistoryEnabled())
                .withNotificationEnabled(NotificationManagerCompat.from(context).areNotificationsEnabled())
            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelParamList = NotificationChannelId.makeImportanceParams(notificationManager)
            // What is returned is the object that putAllParams and the calls after it produce, not
            // params itself.
            return params.putAllParams(channelParamList)
                .withCameraSearchNewBadge(prefs.isFirstTimeLaunchContextSearchByCamera())
                .withPulldown(prefs.isPullDownRefreshEnabled())
                .withQuestClearCount(QuestItem.getClearedItems(QuestPreference(context)).size)
                .withNewTabPage(prefs)
                .withAllowUrlLogSend(prefs)
                .withSmallTab(prefs.isSmallTabEnabled())
                .withTemperatureNotification(prefs.isHeatCauseNotificationEnabled())
                .withCacheWebview(AppCache(context).getCacheSizeRange(AppCache.CacheType.WEB_VIEW))
                .withCacheGlide(AppCache(context).getCacheSizeRange(AppCache.CacheType.GLIDE))
                .withBookmarkAutoBackup(prefs.isBookmarkAutoBackup(), BookmarkAutoBackup.hasBackupFile(context))
                .withThemeType(context, prefs.getThemeType()) // theme
                .withTextSize(prefs.getTextSizePercent())
                .withAddress(prefs.getAddressBarState())
                .withBatteryNotify(prefs.isBatteryLowNotificationEnabled())
                .withTemperatureColdNotify(prefs.isColdTempNotificationEnabled())
                .withTrafficGranted(PermissionUtils.hasUsageStatsPermission(context))
                .withTraffic(devicePreferences)
        }
    }
}
