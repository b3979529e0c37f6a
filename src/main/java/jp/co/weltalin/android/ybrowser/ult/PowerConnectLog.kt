/*
 * Turns a broadcast intent into a pcnnct event only if it is non-null, its action starts with the
 * power-connect prefix and it carries a key_id extra; anything else returns without logging. The
 * event holds the id and the action with the prefix removed, so an action of the prefix plus "foo"
 * gives pkg_name "foo".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.content.Intent

class PowerConnectLog(context: Context) : UltLogSender(context, "2080177646") {
    companion object {
        private const val ACTION_PREFIX = "jp.co.weltalin.android.lib.powerconnect."
        private const val TAG_PCNNCT = "pcnnct"
    }

    fun logPowerConnect(intent: Intent?) {
        intent ?: return
        val action = intent.action ?: return
        if (!action.startsWith(ACTION_PREFIX)) {
            return
        }
        val id = intent.getStringExtra("key_id") ?: return

        // replace removes every occurrence of the prefix in the action, not only the leading one.
        val map = hashMapOf(
                "id" to id,
                "pkg_name" to action.replace(ACTION_PREFIX, ""))
        sendEventLog(TAG_PCNNCT, map)
    }
}
