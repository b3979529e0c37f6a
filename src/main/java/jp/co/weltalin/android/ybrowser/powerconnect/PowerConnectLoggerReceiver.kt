/*
 * Hands each broadcast intent, even a null one, to a new PowerConnectLog; a null context ends the
 * call, as the logger needs one.
 */
package jp.co.weltalin.android.ybrowser.powerconnect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.ult.PowerConnectLog

class PowerConnectLoggerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        PowerConnectLog(context).logPowerConnect(intent)
    }
}
