/*
 * Runs on each delivered broadcast. It re-enqueues the periodic workers with the REPLACE policy,
 * sends the daily log, syncs a cookie and refreshes the quick tools. Then, by the action
 * IntentAction maps the intent to, it does more: a boot schedules pickup ranking and reads cached
 * coupon data, and a replace also refetches permits, applies the notification settings and sets up
 * the install campaign. Intents that IntentAction cannot map stop before the widget update and
 * widget workers at the end.
 */
package jp.co.weltalin.android.ybrowser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneWorker
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherWorker
import jp.co.weltalin.android.ybrowser.coupon.CouponPromoNotifier
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignNotificationWorker
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.notification.buzzword.LatestBuzzWordNotification
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolUpdateWorker
import jp.co.weltalin.android.ybrowser.pickup.PickupNotificationHelper
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingWorker
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.ult.DailyLogSender
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.worker.AdHocNotificationJsonWorker
import jp.co.weltalin.android.ybrowser.worker.BatteryCheckWorker
import jp.co.weltalin.android.ybrowser.worker.CacheCleanPromotionWorker
import jp.co.weltalin.android.ybrowser.worker.DailyAllLogWorker
import jp.co.weltalin.android.ybrowser.worker.NotificationPermitWorker
import jp.co.weltalin.android.ybrowser.worker.NotificationPollingWorker
import app.updatenotice.UpdateNotifier
import defaultbrowser.DefaultBrowserChecker

class YBrowserBootReceiver : BroadcastReceiver() {

    /**
     * On the REPLACE path this runs twice, once for every intent and again inside that branch.
     */
    private fun refreshQuickTools(context: Context) {
        BuzzWordQuickToolController.update(context)
        QuickToolUpdateWorker.enqueue(context)
    }

    /**
     * Builds the pickup ranking settings from the context and schedules a worker for all of them.
     */
    private fun enqueuePickupRanking(context: Context) {
        PickupRankingSettingList(context).let { settingList ->
            PickupRankingWorker.scheduleAll(context, settingList)
        }
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the call before any work is scheduled.
        if (context == null) { return }
        if (intent == null) { return }

        // REPLACE cancels periodic work already enqueued under the same name and enqueues it
        // afresh, so each delivery restarts these schedules from the current time.
        val policy = ExistingPeriodicWorkPolicy.REPLACE
        DailyAllLogWorker.enqueue(context, policy)
        NotificationPermitWorker.enqueue(context, policy)
        NotificationPollingWorker.enqueue(context, policy)
        CacheCleanPromotionWorker.enqueue(context, policy)
        AdHocNotificationJsonWorker.enqueue(context, policy)
        BatteryCheckWorker.enqueue(context, policy)
        QuickToolUpdateWorker.enqueue(context, policy)
        MailCountUpdater.schedulePeriodicCheck(context, policy)
        CampaignNotificationWorker.enqueue(context, policy)

        DailyLogSender(context).send()

        ScreenLogger.syncEiCookie(context)

        refreshQuickTools(context)

        // When no IntentAction matches, the method returns here, which also skips the widget
        // update and the widget workers below.
        val action = IntentAction.fromIntent(intent) ?: return
        val appPreferences = AppPreferences(context)

        // The notifier is created before the branch because both BOOT and REPLACE read its cached
        // data.
        val couponPromoNotifier = CouponPromoNotifier(context)

        when (action) {
            IntentAction.BOOT -> {
                enqueuePickupRanking(context)
                couponPromoNotifier.getCachedData()
            }
            IntentAction.REPLACE -> {
                // Permitの再取得
                NotificationPermitFetcher(context).fetch { }

                enqueuePickupRanking(context)
                couponPromoNotifier.getCachedData()

                // 未設定の場合は現在時刻を登録する
                if (0L == appPreferences.getLastUpdatedTimeDefaultSuggestion()) {
                    appPreferences.setLastUpdatedTimeDefaultSuggestion(System.currentTimeMillis())
                }

                // 最新バズワード通知の設定に従う
                if (appPreferences.isLatestBuzzNotificationExists) {
                    LatestBuzzWordNotification.showIfNeeded(context, false)
                }

                // 先回り通知の設定に従う
                if (appPreferences.isPickupNotificationExists) {
                    PickupNotificationHelper.fetchAndShowPickup(context)
                }

                // クイック通知の設定に従う
                QuickToolSearchNotifier.updateNotification(context)

                refreshQuickTools(context)

                UpdateNotifier.notifyIfNeeded(context)

                // インストールキャンペーン用設定
                val campaignPreferences = CampaignPreferences(context)
                // The entry flag is written only when canSetEntry allows it. It becomes true when
                // this browser is not the default and false when it is.
                if (campaignPreferences.canSetEntry()) {
                    campaignPreferences.setEntryEnabled(!DefaultBrowserChecker.isOwnBrowserDefault(context))
                }
            }
            else -> {
                // nop
            }
        }

        // アプリウィジェット更新
        AppWidgetUpdater.updateAll(context)

        // アプリウィジェットの有無を判定してWorker実行
        if (AppWidgetChecker.hasCompactOrPortalWidget(context)) {
            // The fortune, RSS and weather workers are scheduled only when a compact or portal
            // widget exists.
            FortuneWorker.schedule(context)
            RssReaderWorker.schedule(context)
            WeatherWorker.schedule(context)
        }
    }
}
