/*
 * Posts and removes one high-priority notification that suggests dark mode with a custom layout.
 * show registers the channel, builds the notification with a tap target, posts it and logs the
 * display. cancel removes it by the same fixed ID. Both return quietly when the
 * NotificationManager service is unavailable.
 */
package app.darkmode

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.ult.DarkModeSuggestionLogger
import pendingintent.PendingIntentFlags

internal object DarkModeSuggestNotifier {

    /**
     * This one ID serves as the notify ID, the cancel ID and the request code of the tap intent,
     * so a repeated show replaces the earlier notification.
     */
    private const val DARK_MODE_SUGGEST_NOTIFICATION_ID = 221

    fun show(context: Context) {
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

        val notificationChannelId = NotificationChannelId.DARK_MODE_SUGGEST_NOTIFICATION

        val notificationLayout =
            RemoteViews(context.packageName, R.layout.notification_dark_mode_suggestion)
        // A tap anywhere on the root layout opens StagingInvisibleActivity, and auto-cancel then
        // removes the notification.
        notificationLayout.setOnClickPendingIntent(
            R.id.layout_notify_dark_mode_suggestion,
            createPendingIntent(context)
        )

        // With only-alert-once, reposting under the same ID while the notification is still shown
        // does not sound or vibrate again.
        val builder =
            NotificationCompat.Builder(context, notificationChannelId.id)
                .setCustomContentView(notificationLayout)
                .setSmallIcon(R.drawable.ic_notification_dark_mode)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setGroup(notificationChannelId.id)

        // From Android 12 on, the same layout is also set as the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(notificationLayout)
        }

        val channel = notificationChannelId.createChannel(
            context.getString(R.string.setting_dark_mode_suggest_notification),
            NotificationManager.IMPORTANCE_HIGH
        )

        // The channel is registered before notify because, on Android versions with channels, a
        // notification posted to a missing channel is not shown.
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(DARK_MODE_SUGGEST_NOTIFICATION_ID, builder.build())

        DarkModeSuggestionLogger(context).logDarkModeNotifyShow()
    }

    fun cancel(context: Context) {
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?: return
        notificationManager.cancel(DARK_MODE_SUGGEST_NOTIFICATION_ID)
    }

    private fun createPendingIntent(context: Context): PendingIntent {
        return PendingIntent.getActivity(
            context,
            DARK_MODE_SUGGEST_NOTIFICATION_ID,
            StagingInvisibleActivity.createIntent(
                context,
                StagingInvisibleActivity.ModuleType.DARK_MODE_SUGGEST
            ),
            PendingIntentFlags.flags()
        )
    }
}
