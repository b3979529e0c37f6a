/*
 * Supplies the fixed attributes of one widget module (a label resource, an icon, a web address, an
 * action key, a dotted app identifier and a request code) and builds its view by handing itself to
 * WidgetViewBuilder.
 */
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
    override fun getModuleNameId(): Int = R.string.calendar
    override fun getIconId(): Int = R.drawable.ic_calendar_module
    override fun getTitle(): String = "https://calendar.weltalin.co.jp/"
    override fun getAction(): String = "y_cal"

    override fun getUrl(): String = "jp.co.weltalin.android.ycalendar"
    override fun getRequestCode(): Int = 417

    /**
     * Each call makes a fresh builder with this object as its third argument, so the builder can
     * read the getters above, and edits to them show on the next rebuild.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
