/*
 * Returns the fixed attributes of a transit module, including an app identifier, from its getters,
 * and builds the module view with WidgetViewBuilder, which receives them through this object.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * 乗換案内ウィジェット
 */
class TransitWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.transit
    override fun getIconId(): Int = R.drawable.icon_widget_transit
    override fun getTitle(): String = "https://transit.weltalin.co.jp"
    override fun getAction(): String = "transit"

    override fun getUrl(): String = "jp.co.weltalin.android.apps.transit"
    override fun getRequestCode(): Int = 407
    /**
     * The builder gets this object and the widget type only; no PendingIntent is supplied here,
     * unlike modules that call buildRemoteViews.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
