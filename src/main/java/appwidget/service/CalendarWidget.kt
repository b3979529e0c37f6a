package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * カレンダー ウィジェット
 */
class CalendarWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override val moduleNameId: Int = R.string.calendar
    override val iconId: Int = R.drawable.ic_calendar_module
    override val url: String = "https://calendar.weltalin.co.jp/"
    override val action: String = "y_cal"

    override val packageName: String = "jp.co.weltalin.android.ycalendar"
    override val requestCode: Int = 417

    /**
     * Everything is taken from the attributes above. Request code 417 is distinct from the other
     * modules, and packageName is set here rather than left empty.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
