/*
 * Builds the camera search entry of a widget. createRemoteViews reads the text color stored for
 * the given widget type, and makeRemoteViews passes it to a ModuleItemViewBuilder together with a
 * fixed name, icon and click PendingIntent. The same color is then set as a color filter on the
 * icon view, so label and icon follow one setting. A click fires a custom action through
 * WidgetPendingIntents, with its own request code and an event tag for the camera module.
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
 * カメラ検索の入り口用ウィジェット
 */
class CameraSearchWidget : WidgetViewFactory {

    override fun createRemoteViews(
            context: Context,
            widgetType: Int
    ): RemoteViews {
        // The color is looked up per widgetType, so widgets of different types can show this
        // module in different colors.
        val moduleColor = WidgetPreferences(context).getDisplaying(widgetType).textColor
        return makeRemoteViews(context, widgetType, moduleColor)
    }

    private fun makeRemoteViews(
            context: Context,
            widgetType: Int,
            moduleColor: Int
    ): RemoteViews = ModuleItemViewBuilder()
            .setName(context.getString(R.string.camera_search))
            .setIcon(R.drawable.ic_camera_black)
            .setTextColor(moduleColor)
            .setPendingIntent(createCameraSearchPendingIntent(context, widgetType))
            .build(context).apply {
                // Runs on the finished RemoteViews because the builder only takes a text color;
                // setInt invokes setColorFilter on the icon view by method name.
                setInt(R.id.image_frame_service, "setColorFilter", moduleColor)
            }

    private fun createCameraSearchPendingIntent(
            context: Context,
            widgetType: Int
    ): PendingIntent {
        // eventFrom tags the click as coming from the camera module, and request code 514 differs
        // from the image search module's 510, so the two PendingIntents stay distinct.
        val eventFrom = UltConst.EVENT_VALUE_SEARCH_WIDGET_CAMERA_MODULE
        return WidgetPendingIntents.createActionPendingIntent(
                context,
                widgetType,
                "jp.co.weltalin.android.ybrowser.intent.action.CAMERA_SEARCH",
                514,
                eventFrom)
    }
}
