/*
 * Builds the RemoteViews of the small date-and-time widget module. Its time and date texts get the
 * text color chosen for the given widget type.
 */
package datetimewidget

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Small clock module: TextClocks keep time and date current without widget updates.
 */
class DateTimeSmallWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        // The color is read from the settings of the widget type being drawn, so each widget type
        // keeps its own color.
        val color = WidgetPreferences(context).getDisplaying(widgetType).textColor
        val views = RemoteViews(context.packageName, R.layout.layout_widget_module_date_time_small)
        views.setTextColor(R.id.text_date_time_small_time, color)
        views.setTextColor(R.id.text_date_time_small_date, color)
        return views
    }
}
