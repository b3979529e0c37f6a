/*
 * Shows and cancels the one notification announcing a completed update, using a fixed id so cancel
 * removes the notification posted earlier. notifyIfNeeded is the gate: it checks the
 * coupon-notification setting, widget support, an already-shown flag and an exclusion check in
 * that order, and calls showUpdateNotification only when all pass. showUpdateNotification posts
 * the notification, then sets the shown flag in AppPreferences and logs the display event, so
 * later gate calls stop at the flag check.
 */
package app.updatenotice

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.coupon.NotificationFactory
import jp.co.weltalin.android.ybrowser.dialog.WidgetPlacementDialog
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import pendingintent.PendingIntentFlags

/**
 * アップデート完了通知の表示とキャンセルを担う object。
 */
object UpdateNotifier {

    /**
     * Serves as both the notification id and the PendingIntent request code.
     */
    private const val NOTIFICATION_ID_UPDATE_COMPLETE = 209

    /**
     * 既にアップデート完了通知が表示されている場合に、通知をキャンセルする。
     */
    fun cancelUpdateNotification(context: Context) {
        // Without a NotificationManager there is nothing to cancel, so the method returns quietly.
        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        ) ?: return

        notificationManager.cancel(NOTIFICATION_ID_UPDATE_COMPLETE)
    }

    /**
     * アップデート完了通知を表示する
     */
    fun showUpdateNotification(context: Context) {
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: return

        val channel = NotificationChannelId.UPDATE_COMPLETE_NOTIFICATION
        // The channel is registered on every show; registering an existing channel id again keeps
        // the user's settings for it.
        manager.createNotificationChannel(
            channel.createChannel(
                context.getString(R.string.notification_update_complete),
                NotificationManager.IMPORTANCE_HIGH
            )
        )

        val title = context.getString(R.string.title_update_complete_notification)
        val spannableTitle = NotificationFactory.colorTitle(
            context,
            title,
            ContextCompat.getColor(context, R.color.pickup_ranking_contents)
        )
        // Tapping opens BaumActivity marked as coming from this notification, and setAutoCancel
        // removes the notification on that tap.
        val builder = NotificationCompat.Builder(context, channel.id)
            .setTicker(title)
            .setContentTitle(spannableTitle)
            .setContentText(context.getString(R.string.message_update_complete_notification))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    NOTIFICATION_ID_UPDATE_COMPLETE,
                    BaumActivity.createIntent(
                        context,
                        BaumActivity.From.UPDATE_COMPLETE_NOTIFICATION
                    ),
                    PendingIntentFlags.flags()
                )
            )
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)
            .setGroup(channel.id)
        manager.notify(NOTIFICATION_ID_UPDATE_COMPLETE, builder.build())

        // Set only after notify, so an early return for a missing NotificationManager leaves the
        // flag unset and a later notifyIfNeeded call can try again.
        AppPreferences(context).markUpdateCompleteNotification()

        UltEventLogger(context)
            .sendUpdateCompleteShow()
    }

    /**
     * 条件を満たす場合にアップデート完了通知を表示する
     */
    fun notifyIfNeeded(context: Context) {
        val prefs = AppPreferences(context)

        // クーポン通知オフの場合は、アップデート完了通知も出さない
        if (!prefs.isCouponNotificationEnabled()) {
            // This exit and the widget exit both set the flag without showing anything, so once
            // either is taken the flag check stops later calls even after the setting or widget
            // support changes.
            prefs.markUpdateCompleteNotification()
            return
        }

        // ホーム画面にウィジェット設置画面の表示が可能な場合は、
        // アップデート完了通知の表示は行わない
        if (WidgetPlacementDialog.isWidgetSupported(context)) {
            prefs.markUpdateCompleteNotification()
            return
        }

        // 既に表示済みの場合は表示を行わない
        if (prefs.isUpdateCompleteNotificationMarked()) return

        // アップデート完了通知を除外する機種の場合は表示しない
        if (WidgetPlacementDialog.isExcluded(context)) {
            // An excluded device returns without setting the flag, so all checks run again on each
            // later call.
            return
        }

        showUpdateNotification(context)
    }
}
