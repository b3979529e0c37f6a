package deviceinfowidget

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Shows the battery time left that the device widget refresh stored, in hours and minutes.
 */
class BatteryRemainTimeWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val preferences = WidgetPreferences(context)
        // -1 means nothing is stored yet; it shows as "--".
        val millis = preferences.batteryRemainTime
        val name = if (millis < 0) "--" else {
            val minutes = millis / 60_000
            "%d:%02d".format(minutes / 60, minutes % 60)
        }
        return ModuleItemViewBuilder()
            .setName(name)
            .setIcon(R.drawable.ic_battery_gray)
            .setTextColor(preferences.getDisplaying(widgetType).textColor)
            .build(context)
    }
}
