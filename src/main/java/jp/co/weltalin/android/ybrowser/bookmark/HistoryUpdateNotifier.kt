/*
 * Sends and listens for an in-process history-updated broadcast through LocalBroadcastManager.
 * Senders and receivers match on the same action string. A receiver is removed by passing the same
 * instance that was registered.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object HistoryUpdateNotifier {
    @JvmStatic
    fun sendHistoryUpdated(context: Context) {
        val intent = Intent("ACTION_HISTORY_UPDATED")
        // The application context is used for every call, so all three methods reach the same
        // manager instance.
        LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent)
    }

    @JvmStatic
    fun registerHistoryReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context.applicationContext).registerReceiver(
            receiver, IntentFilter("ACTION_HISTORY_UPDATED")
        )
    }

    @JvmStatic
    fun unregisterHistoryReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context.applicationContext).unregisterReceiver(receiver)
    }
}
