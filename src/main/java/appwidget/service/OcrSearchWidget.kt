/*
 * Builds one tappable module item that launches a camera-search action. It reads the text color
 * set for the given widget type, gives it to ModuleItemViewBuilder with the name, icon and a
 * pending intent from WidgetPendingIntents, then tints the service icon with that same color.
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
 * OCR 検索モジュール
 */
class OcrSearchWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val widgetPreferences = WidgetPreferences(context)
        // Display settings are looked up per widget type, so each widget kind can carry its own
        // color.
        val widgetDisplaying = widgetPreferences.getDisplaying(widgetType)
        val textColor = widgetDisplaying.getTextColor()

        val builder = ModuleItemViewBuilder()
        val remoteViews = builder.setName(context.getString(R.string.camera_search_tab_ocr))
            .setIcon(R.drawable.ic_widget_ocr)
            .setTextColor(textColor)
            .setPendingIntent(WidgetPendingIntents.createActionPendingIntent(
                context,
                widgetType,
                "jp.co.weltalin.android.ybrowser.widget.module.camera.search.ocr",
                511,
                UltConst.EVENT_VALUE_SEARCH_WIDGET_OCR))
            .build(context)
        // Set on the finished RemoteViews so the icon frame follows the label color; the view with
        // this id needs a setColorFilter(int) method, as ImageView has, or applying the views
        // fails.
        remoteViews.setInt(R.id.image_frame_service, "setColorFilter", textColor)

        return remoteViews
    }
}
