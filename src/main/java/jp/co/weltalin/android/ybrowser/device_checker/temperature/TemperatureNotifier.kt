/*
 * Decides whether to show a battery temperature notification, and builds it. checkAndNotify reads
 * the temperature and cancels an existing notification on NORMAL. Otherwise it requires the
 * per-type setting to be on, and eight hours to have passed since the last notification of that
 * type, before it calls showNotification. showNotification builds custom RemoteViews whose look
 * depends on the type and the stored HighTemperatureNotificationPattern. It then posts them under
 * id 220, logs the impression, and records the timestamps and heat state that later cooldown and
 * cancel checks read. The same id 220 also serves as the request code of every PendingIntent built
 * here.
 */
package jp.co.weltalin.android.ybrowser.device_checker.temperature

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReceiver
import jp.co.weltalin.android.ybrowser.common.abtest.HighTemperatureNotificationPattern
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger
import kotlin.math.abs
import pendingintent.PendingIntentFlags

object TemperatureNotifier {
    /**
     * Cooldown is tracked with separate timestamps for COLD and HEAT, so a recent cold
     * notification does not hold back a heat notification.
     */
    private val cooldownMillis = TimeUnit.HOURS.toMillis(8)

    /**
     * 前回の通知から一定時間以上経過しているかを確認（クールダウン時間を過ぎたか確認）
     */
    private fun isCooldownOver(context: Context, type: TemperatureType): Boolean {
        // NORMAL returns false at once; checkAndNotify already stops earlier for NORMAL.
        val lastNotifyTime = when (type) {
            TemperatureType.NORMAL -> return false
            TemperatureType.COLD -> DeviceCheckerPreference(context).getColdTempNotifyMillis()
            TemperatureType.HEAT -> DeviceCheckerPreference(context).getTemperatureNotifyMillis()
        }
        // A last notification 7 hours ago gives false and one 8 hours ago gives true. Because of
        // abs, a stored time in the future also counts by its distance, so one 9 hours ahead
        // passes.
        return abs(System.currentTimeMillis() - lastNotifyTime) >= cooldownMillis
    }

    /**
     * 通知をキャンセルする
     */
    fun cancelNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        // Uses the same id that showNotification posts with, so only this temperature notification
        // is removed.
        notificationManager.cancel(220)
    }

    /**
     * 折りたたみ時のレイアウトを作成する（設定ボタンは非表示）
     */
    private fun createCollapsedViews(context: Context, type: TemperatureType): RemoteViews {
        // Builds the full layout and only hides the settings button, so the collapsed and expanded
        // views share the title, image and click targets.
        return createExpandedViews(context, type).apply {
            setViewVisibility(R.id.layout_notification_temperature_settings, View.GONE)
        }
    }

    /**
     * 通知に表示するレイアウトを作成する
     */
    private fun createExpandedViews(context: Context, type: TemperatureType): RemoteViews {
        // The pattern changes the layout only for HEAT; COLD always takes the default branch
        // below, although the pattern still goes into the tap intent.
        val notificationPattern = TemporaryPatternPreferences(context).highTemperatureNotificationPattern
        val notificationContentView = RemoteViews(context.packageName, R.layout.notification_device_temperature).apply {
            // 全体クリックイベント
            setOnClickPendingIntent(R.id.layout_device_temperature, createContentIntent(context, type, notificationPattern))
            // タイトル部分
            // タイトル部分の部分強調
            val title = context.getString(
                when (type) {
                    // COLD uses a fixed message, while every other type takes the title from the
                    // pattern.
                    TemperatureType.COLD -> R.string.cold_notification_message
                    else -> notificationPattern.titleId
                }
            )
            // The highlighted fragment is found by a case-sensitive search from the start of the
            // title, so the chosen title string has to contain it.
            val highlightText = context.getString(
                when (type) {
                    TemperatureType.COLD -> R.string.temperature_degrees_min_limit
                    else -> R.string.temperature_degrees_max_limit
                }
            )
            val titleSpannableStringBuilder = SpannableStringBuilder()
            titleSpannableStringBuilder.append(title)
            // The color span and the bold span cover the same range, the first occurrence of
            // highlightText, and the color comes from the type's textColorId.
            titleSpannableStringBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, type.textColorId)),
                title.indexOf(highlightText, 0, false),
                title.indexOf(highlightText, 0, false) + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            titleSpannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                title.indexOf(highlightText, 0, false),
                title.indexOf(highlightText, 0, false) + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setTextViewText(R.id.text_title, titleSpannableStringBuilder)
            // Only a HEAT notification under a non-CONTROL pattern gets the pattern's image,
            // button text and background.
            if (notificationPattern != HighTemperatureNotificationPattern.CONTROL && type == TemperatureType.HEAT) {
                // ABテストパターンの高温通知の場合
                // 画像
                setImageViewResource(R.id.image_notification_temperature_abtest, notificationPattern.imageId)
                // Swaps which of the two image views is visible; the other branch does the
                // reverse, so every build sets both explicitly.
                setViewVisibility(R.id.image_notification_temperature, View.GONE)
                setViewVisibility(R.id.image_notification_temperature_abtest, View.VISIBLE)
                // ボタンテキスト
                setTextViewText(R.id.text_notification_device_temperature_button, context.getString(notificationPattern.buttonTextId))
                // A background color takes precedence over a background drawable; when the pattern
                // has neither, the layout's own background stays.
                if (notificationPattern.backgroundColorId != null) {
                    // 背景色を変える場合
                    setInt(R.id.layout_device_temperature, "setBackgroundColor", ContextCompat.getColor(context, notificationPattern.backgroundColorId))
                } else if (notificationPattern.backgroundId != null) {
                    // 背景を変える場合
                    setInt(R.id.layout_device_temperature, "setBackgroundResource", notificationPattern.backgroundId)
                }
            } else {
                // 通常動作処理なのでCONTROLも含まれる
                // 画像
                setImageViewResource(R.id.image_notification_temperature, type.iconId)
                setViewVisibility(R.id.image_notification_temperature, View.VISIBLE)
                setViewVisibility(R.id.image_notification_temperature_abtest, View.GONE)
                // ボタンテキスト
                setTextViewText(R.id.text_notification_device_temperature_button, context.getString(R.string.temperature_notification_button))
                // setInt calls the named View method on the remote view, here setBackgroundColor
                // with a resolved color, so the default branch always shows the neutral
                // background.
                setInt(
                    R.id.layout_device_temperature,
                    "setBackgroundColor",
                    ContextCompat.getColor(context, R.color.temperature_notification_background_n)
                )
            }
            // 設定ボタン
            setOnClickPendingIntent(
                R.id.layout_notification_temperature_settings,
                PendingIntent.getActivity(
                    context,
                    220,
                    SettingNavigationActivity.createIntent(context, SettingNavigationActivity.SettingScreen.DEVICE_CHECKER, true),
                    PendingIntentFlags.flags()
                )
            )
        }
        return notificationContentView
    }

    /**
     * 通知表示可否を取得する（表示OFF時は通知を表示しないように）
     */
    private fun isNotificationEnabled(context: Context, type: TemperatureType): Boolean {
        // COLD and HEAT are governed by separate user switches, and NORMAL is never notified.
        return when (type) {
            TemperatureType.NORMAL -> false
            TemperatureType.COLD -> AppPreferences(context).isColdTempNotificationEnabled()
            TemperatureType.HEAT -> AppPreferences(context).isHeatCauseNotificationEnabled()
        }
    }

    /**
     * 通知タップ時のPendingIntentを生成する
     */
    private fun createContentIntent(context: Context, type: TemperatureType, pattern: HighTemperatureNotificationPattern): PendingIntent {
        // A tap opens StagingInvisibleActivity with the type's moduleType and the current pattern.
        return PendingIntent.getActivity(
            context,
            220,
            StagingInvisibleActivity.createIntent(context, type.moduleType, temperaturePattern = pattern),
            PendingIntentFlags.flags()
        )
    }

    /**
     * 通知発行時刻を保存
     */
    private fun recordNotification(context: Context, temperature: BatteryTemperature, type: TemperatureType) {
        // This notify time is what isCooldownOver reads back for the same type; NORMAL stores
        // none. Heat state is saved and the notification is marked next, and
        // hasTemperatureNotification later reads that mark.
        val preference = DeviceCheckerPreference(context).apply {
            when (type) {
                TemperatureType.COLD -> setColdTempNotifyMillis(System.currentTimeMillis())
                TemperatureType.HEAT -> setTemperatureNotifyMillis(System.currentTimeMillis())
                else -> {}
            }
        }

        // 温度と高温原因を保存
        TemperatureHelper.saveHeatState(context, temperature, type)

        // 有効な通知があることを記録
        preference.markTemperatureNotification()
    }

    /**
     * 通知の発行処理
     */
    fun showNotification(context: Context, temperature: BatteryTemperature, type: TemperatureType) {
        // Without a NotificationManager nothing is posted or recorded, so the cooldown does not
        // start. This method makes no enabled or cooldown check of its own; checkAndNotify does
        // both before calling it.
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        val notificationChannelId = NotificationChannelId.DEVICE_TEMPERATURE_NOTIFICATION
        val notificationContentView = createExpandedViews(context, type)
        // Read here only for the bucketId in the log call.
        val notificationPattern = TemporaryPatternPreferences(context).highTemperatureNotificationPattern

        val builder = NotificationCompat.Builder(context, notificationChannelId.id).apply {
            // 基本設定
            setCustomContentView(notificationContentView)
            // Dismissing the notification triggers the DELETE_TEMPERATURE action intent, built
            // with the same request code 220.
            setDeleteIntent(YBrowserReceiver.createActionPendingIntent(context, "jp.co.weltalin.android.ybrowser.action.DELETE_TEMPERATURE", 220))
            setSmallIcon(R.drawable.ic_temperature_notification)
            setWhen(System.currentTimeMillis())
            // Auto cancel removes the notification when the user taps it.
            setAutoCancel(true)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // The notification is its own group summary, in a group named after the channel id.
            setGroupSummary(true)
            setGroup(notificationChannelId.id)
            // From Android 12 the full layout goes in the expanded slot and the collapsed slot
            // gets the copy without the settings button; earlier versions show only the full
            // layout set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setCustomBigContentView(notificationContentView)
                setCustomContentView(createCollapsedViews(context, type))
            }
        }
        val notificationChannelName = context.getString(R.string.setting_device_temperature_notification)
        // チャンネル作成
        notificationManager.createNotificationChannel(notificationChannelId.createChannel(notificationChannelName, NotificationManager.IMPORTANCE_HIGH))
        // 通知表示
        notificationManager.notify(220, builder.build())
        // ログ
        PromotionDialogLogger(context, type.dialogLogType).logNotificationShown(notificationPattern.bucketId)

        // 通知の記録
        recordNotification(context, temperature, type)
    }

    /**
     * Returns without side effects when the temperature cannot be read, when notifications for the
     * type are off, or while that type's cooldown is still running.
     */
    fun checkAndNotify(context: Context) {
        // バッテリー温度が取得できない場合はスキップ
        val batteryTemperature = TemperatureHelper.readBatteryTemperature(context) ?: return

        // 温度種別を確認
        val temperatureType = TemperatureHelper.getTemperatureType(batteryTemperature)
        // For NORMAL, the notification is cancelled only when recordNotification has marked one as
        // present.
        if (temperatureType == TemperatureType.NORMAL) {
            // 通常温度になった場合は有効な通知があれば破棄する
            if (DeviceCheckerPreference(context).hasTemperatureNotification()) {
                cancelNotification(context)
            }
            return
        }

        // 通知のON/OFFを確認
        if (!isNotificationEnabled(context, temperatureType)) {
            return
        }
        // 前回の通知から一定時間以上経過しているかを確認
        if (!isCooldownOver(context, temperatureType)) {
            return
        }

        showNotification(context, batteryTemperature, temperatureType)
    }
}
