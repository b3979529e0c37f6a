/*
 * Builds the module item for a care-label symbol search. The widget type's text color, the name,
 * the icon and an action pending intent go into ModuleItemViewBuilder. After build, the icon frame
 * is tinted with that same color so icon and label match.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * 洗濯表示記号検索モジュール
 */
class WashingMarkWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val widgetPreferences = WidgetPreferences(context)
        // Settings are read per widget type, so each widget kind may carry a different text color.
        val widgetDisplaying = widgetPreferences.getDisplaying(widgetType)
        val textColor = widgetDisplaying.getTextColor()

        val builder = ModuleItemViewBuilder()
        val remoteViews = builder.setName(context.getString(R.string.widget_washing_mark))
            .setIcon(R.drawable.ic_widget_washing_mark)
            .setTextColor(textColor)
            .setPendingIntent(WidgetPendingIntents.createActionPendingIntent(
                context,
                widgetType,
                "jp.co.weltalin.android.ybrowser.widget.module.camera.search.washing_mark",
                512,
                UltConst.EVENT_VALUE_SEARCH_WIDGET_WASHING_MARK))
            .build(context)
        // Applied to the built RemoteViews; the target view must provide setColorFilter(int), as
        // ImageView does, or the views fail to apply.
        remoteViews.setInt(R.id.image_frame_service, "setColorFilter", textColor)

        return remoteViews
    }
}
