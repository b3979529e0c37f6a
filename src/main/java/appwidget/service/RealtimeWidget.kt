package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * リアルタイム検索 ウィジェット
 */
class RealtimeWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override val moduleNameId: Int = R.string.rts
    override val iconId: Int = R.drawable.icon_rts
    override val url: String = "https://search.weltalin.co.jp/realtime"
    override val action: String = "rts"

    override val packageName: String = "jp.co.weltalin.android.ybuzzdetection"
    override val requestCode: Int = 421

    /**
     * Everything is taken from the attributes above. Request code 421 is distinct from the other
     * modules, and packageName is set here rather than left empty.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
