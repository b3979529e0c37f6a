/*
 * Shows a short toast with the message carried under SHORTCUT_RESULT_EXTRA in the received
 * broadcast. A null intent, an intent with no extras, or a null or blank message shows nothing.
 */
package jp.co.weltalin.android.ybrowser.shortcut.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

class ShortcutResultReceiver : BroadcastReceiver() {

    companion object {
        const val SHORTCUT_RESULT_EXTRA = "Shortcut_Result_Message"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val bundle = intent?.extras ?: return

        val toastMessage = bundle.getString(SHORTCUT_RESULT_EXTRA, null)
        if (toastMessage.isNullOrBlank()) {
            return
        }
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
    }
}
