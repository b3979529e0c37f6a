/*
 * Declares the daily lottery module as fixed attribute values served through the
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
 * 毎日くじ表示用のウィジェット
 */
class EverydayLotWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.everyday_lot

    private val iconId = R.drawable.ic_zubatoku

    private val packageName = ""
    private val title = "https://toku.portal.example/everyday/lot/"
    private val action = "everyday_lot"
    private val requestCode = 426

    override fun getRequestCode() = requestCode

    /**
     * getUrl returns packageName; the page address is held in title and returned by getTitle.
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
