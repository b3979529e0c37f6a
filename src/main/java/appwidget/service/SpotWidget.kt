/*
 * Builds the module item for spot registration and search. It reads the widget type's text color
 * and passes it with the name, icon and an action pending intent to ModuleItemViewBuilder. Then it
 * tints the icon frame of the built view with the same color.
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
 * スポット登録・検索モジュール
 */
class SpotWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val widgetPreferences = WidgetPreferences(context)
        // Display settings are fetched per widget type, so the color can differ between widget
        // kinds.
        val widgetDisplaying = widgetPreferences.getDisplaying(widgetType)
        val textColor = widgetDisplaying.getTextColor()

        val builder = ModuleItemViewBuilder()
        val remoteViews = builder.setName(context.getString(R.string.setting_place_spot_shortcut))
            .setIcon(R.drawable.ic_widget_spot)
            .setTextColor(textColor)
            .setPendingIntent(WidgetPendingIntents.createActionPendingIntent(
                context,
                widgetType,
                "jp.co.weltalin.android.ybrowser.widget.module.camera.search.spot",
                513,
                UltConst.EVENT_VALUE_SEARCH_WIDGET_SPOT))
            .build(context)
        // Done on the finished RemoteViews so the icon matches the label; the view with this id
        // needs a setColorFilter(int) method, as ImageView has.
        remoteViews.setInt(R.id.image_frame_service, "setColorFilter", textColor)

        return remoteViews
    }
}
