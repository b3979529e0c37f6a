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
    override val moduleNameId: Int = R.string.my_softbank
    override val iconId: Int = R.drawable.ic_mysoftbank
    override val url: String = "http://menulist.mb.softbank.jp"
    override val action: String = "mysoftbank"

    override val packageName: String = ""
    override val requestCode: Int = 408

    /**
     * Everything is taken from the attributes above. Request code 408 is distinct from every other
     * module's code.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
