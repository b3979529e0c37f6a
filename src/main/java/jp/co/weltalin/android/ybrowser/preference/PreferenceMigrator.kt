/*
 * Runs startup upgrade work. It records today's boot, performs first-install setup, and applies
 * version-gated migrations by comparing the stored app version code with the constant in
 * migrateFromVersion. It then syncs the quick-tool search notification state. Control goes from
 * runUpgradeTasks to migrateFromVersion to the per-range helpers, and AppInfoPreferences holds the
 * shared version, OS and first-launch state that steers each branch.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import app.util.UpdateChecker
import jp.co.weltalin.android.ybrowser.StartupChecker
import jp.co.weltalin.android.ybrowser.appwidget.news.RssCacheUtil
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingWorker

object PreferenceMigrator {

    private class MigrationResult {
        private var changed = false

        fun setChanged(changed: Boolean) {
            this.changed = changed
        }
    }

    /**
     * Only when at least one cached RSS item is still valid does it clear the cache and the
     * NEWS_RSS load time and enqueue RssReaderWorker to fetch again. An all-invalid cache is left
     * as it is.
     */
    private fun migrateNewsWidgetSettings(context: Context, preferences: WidgetPreferences) {
        if (!RssCacheUtil.allInvalid(preferences.rssItems)) {
            preferences.clearRssCache()
            preferences.clearLoadTime(WidgetPreferences.LoadApiType.NEWS_RSS)
            RssReaderWorker.enqueue(context)
        }
    }

    @JvmStatic
    fun runUpgradeTasks(context: Context) {
        val userPrefs = AppPreferences(context)

        val internalPrefs = AppInfoPreferences(context)

        val reviewPopupPreference = ReviewPopupPreference(context)
        reviewPopupPreference.recordBootToday()

        // First-install setup enables all three pickup-ranking periods before scheduling their
        // workers, and marks the user as a new install.
        if (internalPrefs.isFirstLaunch()) {
            internalPrefs.setFirstLaunchTime(System.currentTimeMillis())
            internalPrefs.setUpdateInfoVersion()

            StartupChecker.initPreferences(context)

            val pickupRankingSettingList = PickupRankingSettingList(context)
            pickupRankingSettingList.setEnabled(PickupRankingSettingList.PickupRankPeriod.MORNING, true)
            pickupRankingSettingList.setEnabled(PickupRankingSettingList.PickupRankPeriod.DAYTIME, true)
            pickupRankingSettingList.setEnabled(PickupRankingSettingList.PickupRankPeriod.EVENING, true)
            PickupRankingWorker.scheduleAll(context, pickupRankingSettingList)

            val temporaryPatternPreferences = TemporaryPatternPreferences(context)
            temporaryPatternPreferences.markNewInstallUser()

            reviewPopupPreference.requestReviewCheck()
        }
        migrateFromVersion(context, internalPrefs, userPrefs)

        QuickToolSearchNotifier.applyNotificationState(context, userPrefs.isSearchNotificationEnabled())
        // setFirstLaunch comes last so that isFirstLaunch still reads true through the setup and
        // migrations above.
        internalPrefs.setFirstLaunch()
    }

    private fun applyVersionChange(context: Context, oldVersion: Int, newVersion: Int) {
        UpdateChecker(context).saveVersions(oldVersion, newVersion)
    }

    private fun migrateFromVersion(context: Context, launchPreference: AppInfoPreferences, settingsPreference: AppPreferences): MigrationResult {
        val result = MigrationResult()
        val oldVersion = launchPreference.getAppVersionCode()
        val newVersion = 3520101

        // The old code is read before this write. The store then holds the constant, so a later
        // run sees oldVersion equal to it and detects no upgrade.
        launchPreference.setAppVersionCode(newVersion)

        // -1 marks that no version code was stored, which records the current code as the first
        // installed one. Such a run also skips every range block below, since each range starts at
        // 1 or higher.
        if (oldVersion == -1) {
            launchPreference.setFirstInstalledVersionCode(newVersion)
        }

        if (oldVersion != -1 && newVersion > oldVersion) {
            result.setChanged(true)
            applyVersionChange(context, oldVersion, newVersion)
        }

        // The OS check runs before setLastOsVersion overwrites the stored SDK level with the
        // current one.
        if (launchPreference.isOsUpgraded()) {
            launchPreference.setFirstLaunchAfterUpdate(true)
        }
        launchPreference.setLastOsVersion(Build.VERSION.SDK_INT)

        // Each block below applies only to upgrades from versions older than its threshold
        if (oldVersion in 1..2057404) {
            migrateNewsWidgetSettings(context, WidgetPreferences(context))
            TemporaryPatternPreferences(context).ensureConfirmAppLinkSetting()
        }

        if (oldVersion in 1..2099999) {
            val notificationManager = ContextCompat.getSystemService(context.applicationContext, NotificationManager::class.java)
            if (notificationManager != null) {
                NotificationChannelId.migration(notificationManager)
            }
        }

        if (oldVersion in 1..2129999) {
            WidgetPreferences(context).clearWeatherData()
        }

        if (oldVersion in 1..3019999) {
            SettingsShortcutUpdater(context).applySettings()
        }

        // Runs for every oldVersion, including -1, unlike the range blocks around it.
        VersionMigrator(settingsPreference).checkVersionMigration(oldVersion)

        // Blocks run in source order, not threshold order. An upgrade from 3100000 runs
        // migrateHomepageSetting, then resetUserDefinedHomepage, then applyTextSizeSetting, and
        // none of the earlier blocks.
        if (oldVersion in 1..3110199) {
            settingsPreference.migrateHomepageSetting()
        }

        if (oldVersion in 1..3270099) {
            settingsPreference.resetUserDefinedHomepage()
        }

        if (oldVersion in 1..3190099) {
            settingsPreference.applyTextSizeSetting()
        }

        if (oldVersion in 3320000..3320099) {
            BaumRankPreference.resetRankStyleIfQuest(context)
        }

        return result
    }
}
