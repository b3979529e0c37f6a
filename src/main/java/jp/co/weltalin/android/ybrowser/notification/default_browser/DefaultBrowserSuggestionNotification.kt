/*
 * Posts the default-browser suggestion notification with a custom layout. Tapping it opens the
 * main activity with the default-apps settings action and the stored show count. showIfNeeded
 * fetches the notification permit through a callback and calls showNotification only when default
 * notifications are allowed. showNotification builds the title and button text from the current
 * default browser's label, creates the channel, posts under id 207, logs the show and stores the
 * post time. cancelNotification removes the same id 207.
 */
package jp.co.weltalin.android.ybrowser.notification.default_browser

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import jp.co.weltalin.android.ybrowser.preference.DefaultBrowserSuggestPreferences
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import pendingintent.PendingIntentFlags

class DefaultBrowserSuggestionNotification(private val context: Context) {
    companion object {
        /**
         * A null or empty label gives the generic title; otherwise the label is formatted into the
         * title.
         */
        private fun buildTitle(context: Context, appName: String?): String {
            return if (appName.isNullOrEmpty()) {
                context.getString(R.string.title_notification_default_browser)
            } else {
                context.getString(R.string.title_notification_default_browser_format, appName)
            }
        }

        fun cancelNotification(context: Context) {
            val notificationManager =
                ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
            notificationManager.cancel(207)
        }
    }

    /**
     * The request code is always 0 and the component and action never change, so every call
     * resolves to the same PendingIntent identity; the count reaches the activity under the key
     * "count".
     */
    private fun createPendingIntent(context: Context, settingCount: Int): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
        intent.action = Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS // Settingsの既定アプリ一覧画面を開く
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("count", settingCount)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntentFlags.flags()
        )
    }

    private fun createRemoteViews(
        message: String,
        buttonText: String,
        notifyCount: Int
    ): RemoteViews {
        val remoteViews =
            RemoteViews(context.packageName, R.layout.notification_default_browser_setting)
        remoteViews.setTextViewText(R.id.text_message, message)
        remoteViews.setTextViewText(R.id.text_button, buttonText)
        // The whole layout_notify_default view is the tap target, not only the button text.
        remoteViews.setOnClickPendingIntent(
            R.id.layout_notify_default, createPendingIntent(context, notifyCount)
        )
        return remoteViews
    }

    private fun showNotification() {
        val channelId = NotificationChannelId.DEFAULT_BROWSER_SUGGESTION
        val notificationBuilder = NotificationCompat.Builder(context, channelId.id)
        val preference = DefaultBrowserSuggestPreferences(context)
        // Read before posting and sent both in the tap intent and the show log; nothing here
        // increments it.
        val notifyCount = preference.countShowDefaultSuggestNotify
        val appName = DefaultBrowserChecker.getDefaultBrowserLabel(context)
        val title = buildTitle(context, appName)
        // Uses the setting label when no default-browser label is returned, and the change label
        // when one is.
        val buttonText =
            if (appName.isNullOrEmpty()) context.getString(R.string.setting) else context.getString(
                R.string.change
            )
        val contentView = createRemoteViews(title, buttonText, notifyCount)

        // Android 12向けの通知UI
        // ・Android12以上で表示される拡張リモートビュー向けに設定
        // ・拡張リモートビュー表示時に表示される、左上部のアイコンを非表示に設定
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            contentView.setViewVisibility(R.id.image_notification_icon, View.VISIBLE)
        } else {
            contentView.setViewVisibility(R.id.image_notification_icon, View.GONE)
            // On Android 12 and later, the same view, with the icon hidden, also serves as the
            // expanded view.
            notificationBuilder.setCustomBigContentView(contentView)
        }
        // One timestamp is used both as the notification time and as the stored last-show time.
        val now = System.currentTimeMillis()

        val notification = notificationBuilder
            .setTicker(title)
            .setContentTitle(title)
            .setContentText(buttonText)
            .setCustomContentView(contentView)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(now)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()

        // Without a manager, nothing is posted, logged or saved.
        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        val channelName = context.getString(R.string.notification_setting_title_default)
        // Re-creating an existing channel only updates its name, so it is done before each post.
        notificationManager.createNotificationChannel(
            channelId.createChannel(channelName)
        )
        notificationManager.notify(207, notification)

        // 表示ログ
        val logger = UltEventLogger(context)
        logger.sendDefaultBrowserShow(context, notifyCount)

        // 最終表示日時更新
        preference.setLastShowDefaultSuggestNotifyTime(now)
    }

    fun showIfNeeded() {
        val permitFetcher = NotificationPermitFetcher(context)
        // The permit may be null, and only an explicit true for default notifications shows
        // anything.
        permitFetcher.getPermit { permit ->
            // デフォルト通知が許可されていたら表示する
            if (permit?.isAllowDefaultNotification == true) {
                showNotification()
            }
        }
    }
}
