/*
 * Returns the fixed attributes of a real-time search module from its getters, and builds the
 * module view with WidgetViewBuilder, which gets them through this object when createRemoteViews
 * runs.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * リアルタイム検索 ウィジェット
 */
class RealtimeWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.rts
    override fun getIconId(): Int = R.drawable.icon_rts
    override fun getTitle(): String = "https://search.weltalin.co.jp/realtime"
    override fun getAction(): String = "rts"

    override fun getUrl(): String = "jp.co.weltalin.android.ybuzzdetection"
    override fun getRequestCode(): Int = 421

    /**
     * No PendingIntent is passed here, unlike modules that call buildRemoteViews with one;
     * widgetType is forwarded unchanged.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
