/*
 * Owns a fixed set of device-change receivers plus a brightness observer, registers or unregisters
 * them together, and writes brightness changes to WidgetPreferences. Call registerAll before
 * unregisterAll, on the same context, because Android throws when unregistering a receiver that is
 * not registered.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * device の各種変化を監視する class です.
 */
class DeviceReceiverManager(context: Context) {
    private val preferences = WidgetPreferences(context)
    private val receivers = mutableListOf<IntentFilterProvider>().apply {
        add(CalendarDeviceStatusReceiver())
        add(WifiStatusReceiver())
        add(BatteryStatusReceiver())
    }
    /**
     * Handler() binds to the calling thread's Looper, so the manager must be built on a thread
     * that has one.
     */
    private val observer = BrightnessObserver(Handler(), context) { _, brightness ->
        preferences.setScreenBrightness(brightness)
    }

    fun registerAll(context: Context) {
        observer.register()
        receivers.forEach {
            // Every list entry must also be a BroadcastReceiver, or this cast throws.
            val receiver = it as BroadcastReceiver
            ContextCompat.registerReceiver(context, receiver, it.getIntentFilter(), ContextCompat.RECEIVER_EXPORTED)
        }
    }

    fun unregisterAll(context: Context) {
        observer.unregister()
        receivers.forEach {
            context.unregisterReceiver(it as BroadcastReceiver)
        }
    }
}
