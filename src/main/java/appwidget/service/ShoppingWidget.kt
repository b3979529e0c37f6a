/*
 * Builds a shopping module whose click target is made here, while getTitle and getUrl stay empty.
 * buildClickIntent appends a source query chosen by widget type to a fixed base address. It then
 * wraps that address, the action key and the request code in a ShoppingPendingIntent, which
 * createRemoteViews passes to WidgetViewBuilder.buildRemoteViews.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.os.bundleOf
import app.widget.intent.ShoppingPendingIntent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * ショッピング ウィジェット
 */
class ShoppingWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override fun getModuleNameId(): Int = R.string.shopping
    override fun getIconId(): Int = R.drawable.ic_widget_shopping
    override fun getTitle(): String = ""
    override fun getAction(): String = "shp"
    override fun getUrl(): String = ""
    override fun getRequestCode(): Int = 405

    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViews(buildClickIntent(context, widgetType))
    }

    // 1: ポータル型ウィジェット
    private fun getSourceQuery(widgetType: Int) = if (widgetType == 1) {
        "?sc_e=ybrw_portal"
    } else {
        "?sc_e=ybrw_compact"
    }

    private fun buildClickIntent(context: Context, widgetType: Int): PendingIntent {
        // Type 1 appends the portal query, and every other value, including 0, appends the compact
        // one, so the address records which widget kind was tapped.
        val intent = ShoppingPendingIntent(context, "https://shopping.weltalin.co.jp" + getSourceQuery(widgetType), getAction(), getRequestCode())
        // An extras bundle with campaign set to "gone" is passed along with the widget type to
        // createPendingIntent.
        return intent.createPendingIntent(widgetType, bundleOf("campaign" to "gone"))
    }

    companion object
}
