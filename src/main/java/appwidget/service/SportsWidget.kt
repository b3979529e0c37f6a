package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * Sports Navi モジュール
 */
class SportsWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override val moduleNameId: Int = R.string.sport
    override val iconId: Int = R.drawable.icon_widget_sports
    override val url: String = "https://sports.weltalin.co.jp"
    override val action: String = "sportsnavi"

    override val packageName: String = ""
    override val requestCode: Int = 406

    /**
     * Everything is taken from the attributes above. Request code 406 is distinct from every other
     * module's code.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
