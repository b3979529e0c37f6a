/*
 * Builds its own click target instead of calling buildRemoteViewsFor: buildClickIntent wraps the
 * app identifier, web address, action key and request code in an AppLaunchPendingIntent, and
 * createRemoteViews hands the resulting PendingIntent to WidgetViewBuilder.buildRemoteViews.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import app.widget.intent.AppLaunchPendingIntent

/**
 * PayPay ウィジェット
 */
class PayPayWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.pay_pay
    override fun getIconId(): Int = R.drawable.ic_widget_pay_pay
    override fun getTitle(): String = "https://paypay.onelink.me/U7U6/z4nigig3"
    override fun getAction(): String = "pay_pay"

    override fun getUrl(): String = "jp.ne.paypay.android.app"
    override fun getRequestCode(): Int = 427

    /**
     * getUrl, which holds the dotted app identifier, goes first and getTitle, which holds the web
     * address, second; swapping them would give each value to the other parameter.
     */
    private fun buildClickIntent(context: Context, widgetType: Int): PendingIntent {
        return AppLaunchPendingIntent(getUrl(), getTitle(), getAction(), getRequestCode()).createPendingIntent(context, widgetType)
    }

    /**
     * The PendingIntent is made before the views and is rebuilt on every call for the current
     * widget type.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val builder = WidgetViewBuilder(context, widgetType, this)
        return builder.buildRemoteViews(buildClickIntent(context, widgetType))
    }
}
