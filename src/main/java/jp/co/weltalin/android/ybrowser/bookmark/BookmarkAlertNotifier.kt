/*
 * Posts a high-priority notification urging a bookmark backup, and a tap opens the main activity
 * with a dedicated action. showIfNeeded skips when a backup file exists or the preference flag is
 * off; otherwise it posts, clears the flag so this happens once, and logs. showNotification
 * registers the channel before each notify. Id 218 is shared by showNotification and
 * cancelNotification, so cancel removes exactly this notification.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger
import pendingintent.PendingIntentFlags

/**
 * ブックマークのバックアップを促す通知表示用
 */
object BookmarkAlertNotifier {


    private fun createContentIntent(context : Context) : PendingIntent {
        val actionIntent = Intent(context, YBrowserBrowserMainActivity::class.java).apply {
            action = "jp.co.weltalin.android.ybrowser.action.NOTIFICATION_BOOKMARK_ALERT"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with a fixed component and action means every call refers to the same
        // PendingIntent identity.
        return PendingIntent.getActivity(context, 0, actionIntent, PendingIntentFlags.flags())
    }

    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(218)
    }

    fun showNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: return
        val channelId = NotificationChannelId.BOOKMARK_ALERT_NOTIFICATION

        val contentView = RemoteViews(context.packageName, R.layout.notification_bookmark_alert)
        // The tap target is the root of the custom layout; the builder sets no content intent of
        // its own.
        contentView.setOnClickPendingIntent(R.id.layout_notify_bookmark_alert, createContentIntent(context))

        val builder = NotificationCompat.Builder(context, channelId.id)
            .setCustomContentView(contentView)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)
            .setGroup(channelId.id)

        // On Android 12 (S) and later, the same RemoteViews also serves as the expanded view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(contentView)
        }
        // The channel is registered here with HIGH importance; BookmarkBackupNotifier registers
        // the same channel id without passing an importance.
        val channel = channelId.createChannel(context.getString(R.string.bookmark_export_title), NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(218, builder.build())
    }

    fun showIfNeeded(context: Context) {
        val prefs = AppPreferences(context)
        // The backup check comes before the flag check, so while a backup file exists the flag is
        // left unchanged.
        if (BookmarkAutoBackup.hasBackupFile(context)) return
        if (!prefs.isCanShowBookmarkAlertNotification) return

        showNotification(context)
        prefs.isCanShowBookmarkAlertNotification = false
        val bookmarkLogger = BookmarkLogger(context)
        bookmarkLogger.logBookmarkNotifyShow()
    }
}
