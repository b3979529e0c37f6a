/*
 * Returns the fixed label, icon, web address, action key and request code of one module from its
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
 * PayPayカード ウィジェット
 */
class PayPayCardWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.paypay_card
    override fun getIconId(): Int = R.drawable.ic_paypaycard
    override fun getTitle(): String = "https://www.paypay-card.co.jp"
    override fun getAction(): String = "ycard"

    override fun getUrl(): String = ""
    override fun getRequestCode(): Int = 423

    /**
     * No PendingIntent is supplied here, unlike modules that call buildRemoteViews with one; the
     * class keeps no state between calls.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
