/*
 * Builds the remote views for one widget item that reflects and toggles Wi-Fi. It reads the
 * current Wi-Fi state once and uses it to pick the on or off icon and the tap intent. The text
 * color comes from the widget preferences for the given widgetType. The views show the state at
 * build time only, so the widget must be rebuilt to show a later change.
 */
package app.widget.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

class WifiWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val isEnabled = isWifiEnabled(context)

        val themeType = WidgetPreferences(context).getDisplaying(widgetType).textColor


        // The enabled flag goes into the intent so the tap action can depend on the current state.
        val pendingIntent = WidgetPendingIntents.getWifiPendingIntent(context, widgetType, isEnabled)
        val icon = if (isEnabled) R.drawable.ic_widget_wifi else R.drawable.ic_widget_wifi_off

        val builder = ModuleItemViewBuilder()
        val name = context.getString(R.string.pie_item_wifi)
        return builder.setName(name)
            .setIcon(icon)
            .setTextColor(themeType)
            .setPendingIntent(pendingIntent)
            .build(context)
    }


    /**
     * Enabling counts as on and disabling counts as off, so the icon shows where a transition is
     * heading. Unknown states, unlisted values and a missing service all count as off.
     */
    private fun isWifiEnabled(context: Context): Boolean {
        // WifiManager is fetched through the application context because one obtained from an
        // activity context can leak on older Android.
        val applicationContext = context.applicationContext
        val wifiManager = ContextCompat.getSystemService(
            applicationContext, WifiManager::class.java
        )
        if (wifiManager == null) {
            return false
        }
        when (wifiManager.wifiState) {
            WifiManager.WIFI_STATE_DISABLED -> {
                return false
            }
            WifiManager.WIFI_STATE_ENABLED -> {
                return true
            }
            WifiManager.WIFI_STATE_DISABLING -> {
                return false
            }
            WifiManager.WIFI_STATE_ENABLING -> {
                return true
            }
            WifiManager.WIFI_STATE_UNKNOWN -> {
                return false
            }
            else -> return false
        }
    }

    companion object
}
