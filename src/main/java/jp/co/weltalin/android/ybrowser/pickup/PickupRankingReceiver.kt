package jp.co.weltalin.android.ybrowser.pickup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Woken by the pickup ranking alarms that PickupRankingWorker sets; hands the notification on to
 * PickupRankingNotificationWorker.
 */
class PickupRankingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PickupRankingNotificationWorker.enqueue(context.applicationContext)
    }
}
