/*
 * Builds, posts and removes the high-priority notification that suggests adding the search widget.
 * showNotification puts a keyword-based message into a custom RemoteViews layout and wires a tap
 * to open PinSearchWidgetActivity. It then creates the channel, posts the notification and logs
 * the show event. The constant 208 serves as both the PendingIntent request code and the
 * notification id. That shared id is what lets the static cancelNotification, called from that
 * activity, remove the posted notification.
 */
package jp.co.weltalin.android.ybrowser.notification.suggest_widget

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import pendingintent.PendingIntentFlags

/**
 * サジェストウィジェットの通知表示機能をカプセル化するクラス。
 */
class SuggestWidgetNotifier(private val context: Context) {
    /**
     * サジェストウィジェット用の通知文を生成
     */
    private fun buildContentText(keyword: String): String {
        // Keywords longer than MAX_STRING_LENGTH are cut: a 12-character keyword keeps its first
        // 10 characters plus "...", while one of exactly 10 characters is used whole.
        return if (keyword.length > MAX_STRING_LENGTH) {
            context.getString(
                R.string.content_notification_suggest_widget,
                TextUtils.concat(keyword.substring(0, MAX_STRING_LENGTH ), "...")
            )
        } else {
            context.getString(
                R.string.content_notification_suggest_widget,
                keyword
            )
        }
    }

    /**
     * サジェストウィジェットの通知押下時のIntente作成。
     */
    private fun createContentIntent(context: Context): PendingIntent {
        val intent = Intent(context, PinSearchWidgetActivity::class.java)
        return PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntentFlags.flags())
    }

    /**
     * サジェストウィジェットの通知表示
     */
    fun showNotification(keyword: String) {
        val notificationChannel = NotificationChannelId.WIDGET_SUGGEST_NOTIFICATION
        val builder = NotificationCompat
            .Builder(context, notificationChannel.id)
        // 通知のレイアウト
        val remoteView = RemoteViews(context.packageName, R.layout.notification_suggest_widget)
        // 通知文
        remoteView.setTextViewText(R.id.text_content_of_notification, buildContentText(keyword))
        // Below Android 12 the custom view shows its own icon; from Android 12 on the icon is
        // hidden and the same view is also set as the expanded layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            remoteView.setViewVisibility(R.id.image_notification_icon, View.VISIBLE)
        } else {
            remoteView.setViewVisibility(R.id.image_notification_icon, View.GONE)
            builder.setCustomBigContentView(remoteView)
        }
        // The tap target is the layout root, so together with setAutoCancel(true) a tap opens
        // PinSearchWidgetActivity and dismisses the notification.
        remoteView.setOnClickPendingIntent(R.id.layout_notify_widget, createContentIntent(context))

        val notification = builder.setCustomContentView(remoteView)
            // アイコンをセット
            .setSmallIcon(R.drawable.ic_notification_white)
            // タップした時消す
            .setAutoCancel(true)
            // 通知の優先度を最大に変更
            .setPriority(NotificationCompat.PRIORITY_MAX)
            // ロック画面に通知を表示してもよいという設定
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        // When NotificationManager cannot be obtained, nothing is posted and no show event is
        // logged.
        ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )?.let { notificationManager ->
            val notificationName = context.getString(R.string.notification_setting_title_suggest_widget)
            // Creating the channel on every call does no harm, because Android keeps an existing
            // channel id rather than duplicating it.
            notificationManager.createNotificationChannel(notificationChannel.createChannel(notificationName, NotificationManager.IMPORTANCE_HIGH))
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification)
            // 通知表示でULTログ送信
            val eventLogger = UltEventLogger(context)
            eventLogger.sendSuggestShow()
        }
    }

    companion object {
        private const val NOTIFICATION_REQUEST_CODE: Int = 208
        private const val MAX_STRING_LENGTH = 10

        /**
         * サジェストウィジェットの通知削除
         */
        fun cancelNotification(context: Context) {
            ContextCompat.getSystemService(
                context,
                NotificationManager::class.java
            )?.cancel(NOTIFICATION_REQUEST_CODE)
        }
    }
}
