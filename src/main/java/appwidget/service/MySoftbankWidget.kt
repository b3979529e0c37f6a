/*
 * Holds the fixed label, icon, web address, action key and request code of one module in its
 * getters, and builds the module view by passing itself to WidgetViewBuilder.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * My SoftBank モジュール
 */
class MySoftbankWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.my_softbank
    override fun getIconId(): Int = R.drawable.ic_mysoftbank
    override fun getTitle(): String = "http://menulist.mb.softbank.jp"
    override fun getAction(): String = "mysoftbank"

    override fun getUrl(): String = ""
    override fun getRequestCode(): Int = 408

    /**
     * widgetType is forwarded unchanged and the class keeps no state, so the getters are the only
     * input that differs from the other attribute-based modules.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
