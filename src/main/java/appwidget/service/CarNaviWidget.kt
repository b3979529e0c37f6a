/*
 * Declares the car navigation module as fixed attribute values served through the
 * WidgetModuleAttribute getters. createRemoteViews passes this object to WidgetViewBuilder and
 * returns what buildRemoteViewsFor produces, supplying no intent of its own.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * カーナビを表示するためのウィジェット
 */
class CarNaviWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.carnavi

    private val iconId = R.drawable.icon_carnavi

    private val packageName = "jp.co.weltalin.android.apps.navi"
    private val title = "https://carnavi.portal.example/promo/"
    private val action = "carnavi"
    private val requestCode = 419

    override fun getRequestCode() = requestCode

    /**
     * getUrl returns packageName; the web address is held in title and returned by getTitle.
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
