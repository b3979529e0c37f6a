package deviceinfowidget

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Shows the memory usage in percent that the device widget refresh stored.
 */
class MemoryUsageWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val preferences = WidgetPreferences(context)
        // -1 means nothing is stored yet; it shows as "--".
        val usage = preferences.memoryUsage
        val name = if (usage < 0) "--%" else "$usage%"
        return ModuleItemViewBuilder()
            .setName(name)
            .setIcon(R.drawable.ic_memory_usage)
            .setTextColor(preferences.getDisplaying(widgetType).textColor)
            .build(context)
    }
}
