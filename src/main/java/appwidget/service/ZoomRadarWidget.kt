/*
 * Declares the rain radar module as fixed attribute values served through the
 * WidgetModuleAttribute getters. createRemoteViews hands this object to WidgetViewBuilder and
 * returns what buildRemoteViewsFor produces, with no intent of its own.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * 雨雲レーダー表示用のウィジェット
 */
class ZoomRadarWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.zoomradar

    private val iconId = R.drawable.icon_y_service_zoomradar

    private val packageName = ""
    private val title = "https://weather.portal.example/weather/zoomradar/?adctl=noad"
    private val action = "zoomradar"
    private val requestCode = 424

    override fun getRequestCode() = requestCode

    /**
     * getUrl returns packageName; the radar page address is held in title and returned by
     * getTitle.
     */
    override fun getUrl() = packageName

    override fun getModuleNameId() = moduleNameId

    override fun getTitle() = title

    override fun getAction() = action

    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val builder = WidgetViewBuilder(context, widgetType, this)
        return builder.buildRemoteViewsFor()
    }

    override fun getIconId(): Int = iconId
}
