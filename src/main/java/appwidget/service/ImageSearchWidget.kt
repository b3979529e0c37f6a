/*
 * Builds the image search entry of a widget, which opens the album flow. createRemoteViews reads
 * the text color stored for the given widget type, and makeRemoteViews passes it to a
 * ModuleItemViewBuilder with a fixed name, icon and click PendingIntent. The same color then
 * becomes a color filter on the icon view, so text and icon match. A click sends a custom action
 * through WidgetPendingIntents with request code 510 and an album event tag.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * 画像検索の入り口用ウィジェット
 */
class ImageSearchWidget : WidgetViewFactory {

    override fun createRemoteViews(
            context: Context,
            widgetType: Int
    ): RemoteViews {
        // The color is looked up per widgetType, so each widget type can tint this module
        // differently.
        val moduleColor = WidgetPreferences(context).getDisplaying(widgetType).textColor
        return makeRemoteViews(context, widgetType, moduleColor)
    }

    private fun makeRemoteViews(
            context: Context,
            widgetType: Int,
            moduleColor: Int
    ): RemoteViews = ModuleItemViewBuilder()
            .setName(context.getString(R.string.image_search))
            .setIcon(R.drawable.ic_widget_image_search_album)
            .setTextColor(moduleColor)
            .setPendingIntent(createAlbumPendingIntent(context, widgetType))
            .build(context).apply {
                // Set after build because the builder only takes a text color; setInt calls
                // setColorFilter on the icon view by method name.
                setInt(R.id.image_frame_service, "setColorFilter", moduleColor)
            }

    private fun createAlbumPendingIntent(context: Context, widgetType: Int): PendingIntent {
        val eventFrom = UltConst.EVENT_VALUE_SEARCH_WIDGET_ALBUM
        return WidgetPendingIntents.createActionPendingIntent(
                context,
                widgetType,
                "jp.co.weltalin.android.ybrowser.widget.module.camera.search.album",
                510,
                eventFrom)
    }
}
