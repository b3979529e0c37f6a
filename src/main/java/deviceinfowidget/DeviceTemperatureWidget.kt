/*
 * Builds the temperature module's RemoteViews. It reads the latest battery broadcast, formats the
 * temperature to one decimal place, and draws it with the module icon and the widget type's text
 * color.
 */
package deviceinfowidget

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.device_checker.temperature.BatteryTemperature
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Shows the battery temperature from the last sticky battery broadcast.
 */
class DeviceTemperatureWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        // Registering a null receiver only returns the last sticky battery intent. Nothing is
        // registered, so nothing has to be unregistered later.
        val sticky = context.applicationContext
            .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // No battery broadcast yet shows as "--".
        val degree = sticky?.let { "%.1f".format(BatteryTemperature(it).degree) } ?: "--"
        // The formatted text, for example 36.5, fills the temperature_degree string.
        return ModuleItemViewBuilder()
            .setName(context.getString(R.string.temperature_degree, degree))
            .setIcon(R.drawable.ic_temperature)
            .setTextColor(WidgetPreferences(context).getDisplaying(widgetType).textColor)
            .build(context)
    }
}
