/*
 * Posts a notification about completed quests that opens QuestNavigationActivity when tapped.
 * notifyCompleted drops empty lists and does nothing when the user has turned quest notifications
 * off. showNotification creates the channel and builds a one-quest or many-quest message in a
 * custom layout. It then logs the show with the same extra string that goes into the tap intent.
 * Every call uses the same notification id, so a newer notice replaces the one shown before.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import pendingintent.PendingIntentFlags
import java.util.Locale

object QuestNotifier {

    fun notifyCompleted(context: Context, quests: List<QuestItem>) {
        if (quests.isEmpty()) return
        // The setting is read on every call, so turning it off applies from the next completion
        // on.
        if (!AppPreferences(context).isQuestNotificationEnabled()) return
        showNotification(context, quests)
    }

    private fun showNotification(context: Context, list: List<QuestItem>) {
        // If no NotificationManager is available, nothing is posted or logged.
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        val channelId = NotificationChannelId.QUEST_NOTIFICATION
        val channelName = context.getString(R.string.baum_quest_title)
        // Called on every post; creating a channel whose id already exists does not add a second
        // channel.
        val channel = channelId.createChannel(channelName, NotificationManager.IMPORTANCE_HIGH)
        manager.createNotificationChannel(channel)

        // One quest gives its lowercased enum name and a message with its title. For example,
        // three quests give "multi" and the many-quest message filled with 3.
        val (extra, msg) = when (list.size) {
            0 -> return // completed quest数が0なら通知不要
            1 -> list.first().let { quest ->
                quest.name.lowercase(Locale.ROOT) to context.getString(R.string.quest_notify_complete, context.getString(quest.titleRes))
            }
            else -> "multi" to context.getString(R.string.quest_notify_complete_multi, list.size)
        }
        val intent = QuestNavigationActivity.createIntentFromNotify(context, extra)
        val pendingIntent = PendingIntent.getActivity(
            context,
            211,
            intent,
            PendingIntentFlags.flags()
        )
        val rv = RemoteViews(
            context.packageName,
            R.layout.notification_quest_complete
        ).apply {
            // The same RemoteViews carries the message for the collapsed view and, on Android 12
            // and later, for the expanded view.
            setTextViewText(R.id.text_message, msg)
        }

        // Auto-cancel removes the notification once it is tapped; public visibility shows its full
        // content on the lock screen.
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setTicker(channelName)
            .setCustomContentView(rv)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        when {
            // Below Android 12 a standard title and fixed text are also set; from Android 12 on,
            // the custom view is used for the expanded view as well.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> {
                builder.setContentTitle(channelName)
                    .setContentText(context.getString(R.string.quest_notify_complete_msg))
            }
            else -> {
                builder.setCustomBigContentView(rv)
            }
        }
        // Because the id is fixed, this replaces any quest notification still showing.
        manager.notify(211, builder.build())

        val logger = QuestLogger(context)
        // Logged only after notify, with "multi" or the quest's lowercased name.
        logger.logNotifyShow(extra)
    }
}
