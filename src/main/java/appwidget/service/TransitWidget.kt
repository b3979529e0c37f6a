package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * 乗換案内ウィジェット
 */
class TransitWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override val moduleNameId: Int = R.string.transit
    override val iconId: Int = R.drawable.icon_widget_transit
    override val url: String = "https://transit.weltalin.co.jp"
    override val action: String = "transit"

    override val packageName: String = "jp.co.weltalin.android.apps.transit"
    override val requestCode: Int = 407
    /**
     * Everything is taken from the attributes above. Request code 407 is distinct from the other
     * modules, and packageName is set here rather than left empty.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
