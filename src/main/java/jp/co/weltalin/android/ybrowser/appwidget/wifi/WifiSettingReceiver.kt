/*
 * Handles the widget's Wi-Fi setting broadcast. It ignores intents without the expected action or
 * boolean extra. Below Android Q it switches Wi-Fi directly; from Q on it opens the system Wi-Fi
 * settings screen.
 */
package jp.co.weltalin.android.ybrowser.appwidget.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import jp.co.weltalin.android.ybrowser.ShortcutIntentHandler

class WifiSettingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Each guard returns quietly, so a malformed broadcast does nothing.
        intent ?: return
        if ("ybrowser.widgets.action.wifi.setting" != intent.action) {
            return
        }
        val extras = intent.extras ?: return

        if (!extras.containsKey("ybrowser.widgets.extra.setting.wifi")) {
            return
        }

        val appContext = context.applicationContext ?: return
        val isWifiEnable = extras.getBoolean("ybrowser.widgets.extra.setting.wifi")

        val wifiManager: WifiManager = ContextCompat.getSystemService(appContext, WifiManager::class.java) ?: return
        // The launch intent is handed on before Wi-Fi is changed or settings are opened.
        ShortcutIntentHandler.handleLaunchIntent(appContext, intent)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The extra holds the current state, so it is inverted: true turns Wi-Fi off.
            val enable: Boolean = !isWifiEnable
            wifiManager.isWifiEnabled = enable
        } else {
            // NEW_TASK is required because a non-activity context starts this activity.
            appContext.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
