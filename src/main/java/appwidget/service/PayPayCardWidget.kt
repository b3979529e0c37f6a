package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

/**
 * PayPayカード ウィジェット
 */
class PayPayCardWidget : WidgetViewFactory,
        WidgetModuleAttribute {
    override val moduleNameId: Int = R.string.paypay_card
    override val iconId: Int = R.drawable.ic_paypaycard
    override val url: String = "https://www.paypay-card.co.jp"
    override val action: String = "ycard"

    override val packageName: String = ""
    override val requestCode: Int = 423

    /**
     * Everything is taken from the attributes above. Request code 423 is distinct from every other
     * module's code.
     */
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        return WidgetViewBuilder(context, widgetType, this).buildRemoteViewsFor()
    }
}
