/*
 * Posts and cancels the address-bar suggestion notification, both under id 223. showNotification
 * builds a custom RemoteViews layout whose tap opens the main activity with a coaching extra,
 * registers the channel, posts the notification and logs that it was shown.
 */
package jp.co.weltalin.android.ybrowser.suggest_addressbar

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
import jp.co.weltalin.android.ybrowser.ult.SuggestionLogger
import pendingintent.PendingIntentFlags

object SuggestAddressBarNotifier {

    fun cancelNotification(context: Context) {
        // Uses the same id 223 as notify, so it removes the notification posted by
        // showNotification.
        NotificationManagerCompat.from(context).cancel(223)
    }

    private fun createContentIntent(context: Context): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The main activity receives EXTRA_COACHING_ADDRESS_BAR set to true when launched from
        // this notification.
        intent.putExtra("EXTRA_COACHING_ADDRESS_BAR", true)
        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.flags())
    }

    fun showNotification(context: Context) {
        val notificationManager =
            ContextCompat.getSystemService(
                context,
                NotificationManager::class.java
            )

        // Without a NotificationManager nothing is posted and nothing is logged.
        notificationManager ?: return

        val channelId: NotificationChannelId = NotificationChannelId.SUGGEST_ADDRESS_BAR_NOTIFICATION

        val remote = RemoteViews(context.packageName, R.layout.notification_suggest_addressbar)
        // The tap action is bound to the custom layout's root view, not set through
        // setContentIntent, so taps on that layout open the activity.
        remote.setOnClickPendingIntent(
            R.id.layout_notify_suggest_addressbar,
            createContentIntent(context)
        );
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setCustomContentView(remote)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setGroup(channelId.id)
        // On Android 12 and later the same layout also serves as the expanded view, so both states
        // look the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomBigContentView(remote)
        }

        val channelName = context.getString(R.string.suggest_address_bar_title)
        // The channel is registered on every call so it exists before notify; an existing channel
        // with the same id is not duplicated.
        val channel = channelId.createChannel(channelName, NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)

        notificationManager.notify(223, builder.build())
        SuggestionLogger(context).logSuggestionShow()
    }
}
