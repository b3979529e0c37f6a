/*
 * Declares the services list module as fixed attribute values served through the
 * WidgetModuleAttribute getters. createRemoteViews passes this object to WidgetViewBuilder and
 * returns what buildRemoteViewsFor produces, adding no intent of its own.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

class ServiceWidget : WidgetViewFactory, WidgetModuleAttribute {
    private val moduleNameId = R.string.service

    private val iconId = R.drawable.ic_widget_service
    private val packageName = ""
    private val title = "https://m.portal.example/tools"
    private val action = "service"
    private val requestCode = 409

    override fun getRequestCode(): Int = requestCode

    /**
     * getUrl returns packageName; the tools page address is held in title and returned by
     * getTitle.
     */
    override fun getUrl(): String = packageName

    override fun getModuleNameId(): Int = moduleNameId

    override fun getTitle(): String = title

    override fun getAction(): String = action

    override fun createRemoteViews(
        context: Context,
        widgetType: Int
    ): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this)
                .buildRemoteViewsFor()
    }

    override fun getIconId(): Int = iconId
}
