/*
 * Posts and removes a notification that suggests quests and opens BaumActivity on the quest
 * ranking when tapped. showNotificationIfEnabled checks the app setting and the quest checkpoint
 * before calling showNotification. showNotification creates the channel, builds a custom
 * RemoteViews layout, posts the notification and logs the show event. Posting and cancelling share
 * id 211, so cancelNotification removes the notification showNotification posted.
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
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import pendingintent.PendingIntentFlags

object QuestSuggestNotifier {

    /**
     * Uses request code 211, the same number as the notification id.
     */
    private fun createQuestPendingIntent(context: Context): PendingIntent {
        val intent = BaumActivity.createIntent(
            context,
            BaumActivity.From.QUEST_SUGGEST_NOTIFICATION,
            BaumActivityViewModel.RankType.QUEST
        )
        return PendingIntent.getActivity(
            context,
            211,
            intent,
            PendingIntentFlags.flags()
        )
    }

    fun cancelNotification(context: Context) {
        // Returns without doing anything if the notification service is unavailable.
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        notificationManager.cancel(211)
    }

    fun showNotification(context: Context) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return

        val channelId = NotificationChannelId.QUEST_NOTIFICATION
        val message = context.getString(R.string.baum_quest_title)
        // Creating a channel whose id already exists does not add a second channel, so calling
        // this on every show does not duplicate it.
        notificationManager.createNotificationChannel(channelId.createChannel(message, NotificationManager.IMPORTANCE_HIGH))

        val builder = NotificationCompat.Builder(context, channelId.id)
            .setTicker(message)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setWhen(System.currentTimeMillis())
            .setPriority(0)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val contentView = RemoteViews(
            context.packageName,
            R.layout.notification_quest_suggest
        )

        // The tap intent is attached to the root of the custom layout rather than set as the
        // builder's content intent.
        contentView.setOnClickPendingIntent(
            R.id.layout_quest_suggest,
            createQuestPendingIntent(context)
        )

        // Below API level S, a standard title and text are set alongside the custom view. From S
        // on, the same RemoteViews is also used as the expanded view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            builder.setContentTitle(message)
            builder.setContentText(context.getString(R.string.quest_suggest_notification_message))
        } else {
            builder.setCustomBigContentView(contentView)
        }
        builder.setCustomContentView(contentView)

        // Reusing id 211 replaces an earlier suggestion instead of adding another one.
        notificationManager.notify(211, builder.build())

        // The show event is sent through QuestLogger, not QuestListLogger.
        QuestLogger(context).logSuggestShow()
    }

    /**
     * Both conditions must hold. When the setting is off, the method returns before
     * QuestPreference is read.
     */
    fun showNotificationIfEnabled(context: Context) {
        if (!AppPreferences(context).isQuestNotificationEnabled()) return
        val prefs = QuestPreference(context)
        if (prefs.isCheckpointExpired()) {
            showNotification(context)
        }
    }
}
