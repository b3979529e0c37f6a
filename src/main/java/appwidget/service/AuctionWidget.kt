/*
 * Describes the auction module of a widget as fixed values: a name string id, an icon drawable, a
 * package name, a web address, an action tag and a request code, all served through the
 * WidgetModuleAttribute getters. createRemoteViews hands this object to WidgetViewBuilder. Unlike
 * the modules that call buildRemoteViewsFor with no argument, it builds its own click
 * PendingIntent and passes it to buildRemoteViews.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import app.widget.intent.AppLaunchPendingIntent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 *　オークション表示用のウィジェット
 */
class AuctionWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.auction

    private val iconId = R.drawable.ic_auction

    private val packageName = "jp.co.weltalin.android.yauction"
    private val title = "https://auctions.portal.example"
    private val action = "auction"
    private val requestCode = 402

    override fun getRequestCode() = requestCode

    /**
     * getUrl hands out packageName, while the web address is what getTitle returns.
     */
    override fun getUrl() = packageName

    override fun getModuleNameId() = moduleNameId

    override fun getTitle() = title

    override fun getAction() = action

    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this)
                .buildRemoteViews(createClickIntent(context, widgetType))
    }

    /**
     * Feeds the same four values the getters expose into AppLaunchPendingIntent, so the click
     * target matches the attributes; widgetType is passed through unchanged.
     */
    private fun createClickIntent(context: Context, widgetType: Int): PendingIntent {
        return AppLaunchPendingIntent(packageName, title, action, requestCode)
                .createPendingIntent(context, widgetType)
    }

    override fun getIconId(): Int = iconId

    companion object
}
