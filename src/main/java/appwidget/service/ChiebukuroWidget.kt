/*
 * Declares the Q&A module as fixed attribute values served through the WidgetModuleAttribute
 * getters. createRemoteViews gives this object to WidgetViewBuilder and returns what
 * buildRemoteViewsFor produces, with no click intent of its own.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * 知恵袋表示用のウィジェット
 */
class ChiebukuroWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.chiebukuro

    private val iconId = R.drawable.icon_widget_chie

    private val packageName = "jp.co.weltalin.android.ychiebukuro"
    private val title = "https://chiebukuro.portal.example"
    private val action = "chie"
    private val requestCode = 403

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
