package jp.co.weltalin.android.ybrowser.common

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import pendingintent.PendingIntentFlags

/**
 * A screen that shows snackbar messages. A message can also reach it later as a broadcast, for
 * example when a widget the user pinned has been placed: [createPendingIntent] builds that
 * broadcast, the screen's receiver (registered with [createIntentFilter]) reads it back with
 * [extractMessage] and shows it.
 */
interface SnackbarDisplay {

    fun show(message: String)

    companion object {
        private const val ACTION_SHOW_SNACKBAR = "jp.co.weltalin.android.ybrowser.action.SHOW_SNACKBAR"
        private const val EXTRA_MESSAGE = "message"

        /** The same members, as callers that go through `SnackbarDisplay.helper` read them. */
        val helper: Companion
            get() = this

        @JvmStatic
        fun createPendingIntent(context: Context, message: String): PendingIntent {
            val intent = Intent(ACTION_SHOW_SNACKBAR)
                .setPackage(context.packageName)
                .putExtra(EXTRA_MESSAGE, message)
            return PendingIntent.getBroadcast(
                context, 0, intent, PendingIntentFlags.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }

        fun createIntentFilter(): IntentFilter = IntentFilter(ACTION_SHOW_SNACKBAR)

        /** The message of a snackbar broadcast; null for any other intent or an empty message. */
        fun extractMessage(intent: Intent): String? {
            if (intent.action != ACTION_SHOW_SNACKBAR) return null
            return intent.getStringExtra(EXTRA_MESSAGE)?.takeIf { it.isNotEmpty() }
        }
    }
}
