/*
 * Forwards any connectivity change, Wi-Fi state change or Wi-Fi setting action to the widgets as a
 * WIFI module update through ModuleBroadcaster. Nothing in the intent is read beyond a non-empty
 * action, so the providers learn only that the module changed.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName

class WifiStatusReceiver : BroadcastReceiver(), IntentFilterProvider {

    override fun getIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction("ybrowser.widgets.action.wifi.setting")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.isNullOrEmpty()) return

        ModuleBroadcaster("ybrowser.widgets.action.connection.available", ModuleName.WIFI).broadcast(context)
    }
}
