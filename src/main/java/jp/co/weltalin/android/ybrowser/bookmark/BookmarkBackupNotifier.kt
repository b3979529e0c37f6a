/*
 * Posts a default-priority notification announcing that a bookmark backup is complete, and a tap
 * opens BookmarkBackupConfirmActivity. The notification uses id 219 for both posting and
 * cancelling, apart from the alert's 218, but it shares the BOOKMARK_ALERT_NOTIFICATION channel
 * and group key. Nothing gates it: every showNotification call that finds the service posts and
 * logs.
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
import jp.co.weltalin.android.ybrowser.bookmark.confirm.BookmarkBackupConfirmActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger
import pendingintent.PendingIntentFlags

/**
 * ブックマークのバックアップ完了を通知する
 */
object BookmarkBackupNotifier {


    private fun createContentIntent(context : Context) : PendingIntent {
        val actionIntent = Intent(context, BookmarkBackupConfirmActivity::class.java).apply {
            action = "ACTION_NOTIFICATION_BOOKMARK_COMPLETE"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return PendingIntent.getActivity(context, 0, actionIntent, PendingIntentFlags.flags())
    }

    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(219)
    }

    fun showNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: return
        val channelId = NotificationChannelId.BOOKMARK_ALERT_NOTIFICATION

        val contentView = RemoteViews(context.packageName, R.layout.notification_bookmark_backup_complete)
        contentView.setOnClickPendingIntent(R.id.layout_notify_bookmark_complete, createContentIntent(context))

        val builder = NotificationCompat.Builder(context, channelId.id)
            .setCustomContentView(contentView)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)
            .setGroup(channelId.id)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(contentView)
        }
        // createChannel is called without an importance argument, so the importance comes from
        // that method's default.
        val channel = channelId.createChannel(context.getString(R.string.bookmark_export_title))
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(219, builder.build())

        // Logged only after notify; the early return above skips it.
        BookmarkLogger(context).logBackupCompleteShow()
    }
}
