/*
 * Posts a quest-completion notification when its broadcast arrives. createPendingIntent builds the
 * explicit broadcast PendingIntent that targets this receiver. onReceive passes the temporarily
 * cleared quests from QuestPreference to QuestNotifier.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pendingintent.PendingIntentFlags
import jp.co.weltalin.android.ybrowser.preference.QuestPreference

class QuestCompleteAlarmReceiver : BroadcastReceiver() {

    companion object {
        fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, QuestCompleteAlarmReceiver::class.java).apply {
                action = "action_quest_complete_notifier"
            }
            // A fixed request code and intent make repeated calls match the same PendingIntent,
            // with flags taken from PendingIntentFlags.flags().
            return PendingIntent.getBroadcast(
                context,
                200,
                intent,
                PendingIntentFlags.flags()
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent makes the receiver return without notifying.
        context ?: return
        intent ?: return
        val questPreference = QuestPreference(context)
        QuestNotifier.notifyCompleted(context, questPreference.getTemporaryClearQuests())
    }
}
