/*
 * Returns one module's fixed label, icon, web address, action key and request code from its
 * getters, and builds the module view by handing itself to WidgetViewBuilder.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * Sports Navi モジュール
 */
class SportsWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.sport
    override fun getIconId(): Int = R.drawable.icon_widget_sports
    override fun getTitle(): String = "https://sports.weltalin.co.jp"
    override fun getAction(): String = "sportsnavi"

    override fun getUrl(): String = ""
    override fun getRequestCode(): Int = 406

    /**
     * No click PendingIntent is supplied here, unlike modules that use buildRemoteViews; the class
     * keeps no state.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
