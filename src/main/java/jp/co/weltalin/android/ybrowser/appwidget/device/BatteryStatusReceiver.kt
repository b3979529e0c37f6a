package jp.co.weltalin.android.ybrowser.appwidget.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName

/**
 * Battery changes refresh the battery module, as WifiStatusReceiver does for the Wi-Fi one.
 * ACTION_BATTERY_CHANGED reaches only receivers registered at runtime, which DeviceReceiverManager
 * does.
 */
class BatteryStatusReceiver : BroadcastReceiver(), IntentFilterProvider {

    override fun getIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.isNullOrEmpty()) return
        ModuleBroadcaster("ybrowser.widgets.action.module.update", ModuleName.BATTERY_REMAIN_TIME).broadcast(context)
    }
}
