/*
 * Posts, refreshes and cancels a single low-battery notification with id 222, built from custom
 * RemoteViews. refreshNotification is the entry point. It reads the battery state; when the type
 * is not RED it clears the notification, and it re-arms a preference flag at 30% or more.
 * Otherwise it calls showNotification, unless preferences say notifications are disabled or one is
 * already shown. showNotification creates the channel, posts the notification, logs it with the
 * pattern's bucket id, and then records in DeviceCheckerPreference that a notification is up and
 * that no further one may be shown.
 */
package battery

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReceiver
import jp.co.weltalin.android.ybrowser.common.abtest.BatteryNotificationPattern
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.device_checker.battery.BatteryType
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger
import pendingintent.PendingIntentFlags

object BatteryNotifier {
    /**
     * The same id is used to post and cancel the notification, as the tap intent's request code,
     * and in the delete action intent, so all of these must change together.
     */
    private const val NOTIFICATION_ID_BATTERY = 222

    fun showNotification(context: Context) {
        // Without a NotificationManager nothing is posted, and no logging or preference write
        // happens.
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        val notificationChannelId = NotificationChannelId.BATTERY_LOW_NOTIFICATION
        // The pattern is fetched once and reused for both views, the tap intent and the logged
        // bucket id, so these always agree.
        val notificationPattern = BatteryNotificationPattern.getInstance()
        val collapsedView = buildRemoteViews(context, notificationPattern)

        val builder = NotificationCompat.Builder(context, notificationChannelId.id)
            .setCustomContentView(collapsedView)
            .setDeleteIntent(
                YBrowserReceiver.createActionPendingIntent(
                    context,
                    "jp.co.weltalin.android.ybrowser.action.DELETE_BATTERY_LOW",
                    NOTIFICATION_ID_BATTERY
                )
            )
            .setSmallIcon(R.drawable.ic_battery_statusbar)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setGroup(notificationChannelId.id)

        // On Android 12 and later, the collapsed view is also the expanded one, and the content
        // view is set again with a separately built copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(collapsedView)
            builder.setCustomContentView(buildExpandedViews(context, notificationPattern))
        }

        val channelName = context.getString(R.string.setting_device_battery_notification)
        // The channel is created before every notify, with high importance, so it exists on the
        // first post.
        notificationManager.createNotificationChannel(
            notificationChannelId.createChannel(
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        notificationManager.notify(NOTIFICATION_ID_BATTERY, builder.build())

        // Logging and the preference writes run only after notify has been called.
        PromotionDialogLogger(context, PromotionDialogLogger.DialogType.BATTERY)
            .logNotificationShown(notificationPattern.bucketId)

        val preference = DeviceCheckerPreference(context)
        preference.markBatteryNotification()
        // In the code shown here, only refreshNotification sets this back to true, once a non-RED
        // reading is at 30% or more.
        preference.setCanShowBatteryNotification(false)
    }

    /**
     * The preference is cleared first, so it is reset even when no NotificationManager is
     * available to cancel the notification.
     */
    fun clearNotification(context: Context) {
        DeviceCheckerPreference(context).clearBatteryNotification()
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        notificationManager.cancel(NOTIFICATION_ID_BATTERY)
    }

    fun refreshNotification(context: Context) {
        val appPreferences = AppPreferences(context)
        // With the setting off, the method returns before touching anything, so a notification
        // that is already posted stays up.
        if (!appPreferences.isBatteryLowNotificationEnabled) {
            return
        }

        val preference = DeviceCheckerPreference(context)
        // A null status, when no battery broadcast is available, ends the refresh with no change.
        val batteryStatus = BatteryRemainingTime.getBatteryLevel(context) ?: return
        if (batteryStatus.batteryType != BatteryType.RED) {
            // For example, a non-RED reading at 29% clears the notification but leaves the
            // can-show flag as it was; at 30% it also sets the flag to true.
            if (batteryStatus.percent >= 30) {
                preference.setCanShowBatteryNotification(true)
            }
            clearNotification(context)
            return
        }

        // Both of these preference checks stop a second post while RED persists.
        if (preference.isBatteryNotificationDisabled()) {
            return
        }
        if (preference.hasBatteryNotification()) {
            return
        }

        showNotification(context)
    }

    /**
     * The whole notification layout is the tap target. The title comes from the pattern, and the
     * coloring target substring inside it is painted red.
     */
    private fun buildRemoteViews(
        context: Context,
        pattern: BatteryNotificationPattern
    ): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_battery)
        val pendingIntent = createTapIntent(context, pattern)
        remoteViews.setOnClickPendingIntent(R.id.layout_battery_notification, pendingIntent)

        var title: CharSequence = context.getString(pattern.titleResId)
        val redText = context.getString(R.string.battery_notification_title_coloring_target)
        // Only the first occurrence is colored. For example, title "abcXYZ" with target "XYZ" gets
        // the span from 3 to 6; a title without the target is used as plain text.
        if (title.contains(redText)) {
            val spannable = SpannableStringBuilder()
            spannable.append(title)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.device_checker_red)),
                title.indexOf(redText),
                title.indexOf(redText) + redText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            title = spannable
        }
        remoteViews.setTextViewText(R.id.text_notification_title, title)
        remoteViews.setTextViewText(R.id.text_button, context.getString(pattern.messageResId))
        return remoteViews
    }

    /**
     * Returns a separate RemoteViews instance with the same content, so the content view and the
     * big content view set on Android 12 and later are distinct objects.
     */
    private fun buildExpandedViews(
        context: Context,
        pattern: BatteryNotificationPattern
    ): RemoteViews {
        return buildRemoteViews(context, pattern)
    }

    private fun createTapIntent(
        context: Context,
        pattern: BatteryNotificationPattern
    ): PendingIntent {
        // The tap intent uses request code 222 and the flags from PendingIntentFlags.flags(), and
        // it opens StagingInvisibleActivity with the BATTERY_LOW module and the chosen pattern.
        return PendingIntent.getActivity(
            context,
            NOTIFICATION_ID_BATTERY,
            StagingInvisibleActivity.IntentFactory.createIntent(
                context,
                StagingInvisibleActivity.ModuleType.BATTERY_LOW,
                pattern
            ),
            PendingIntentFlags.flags()
        )
    }
}
