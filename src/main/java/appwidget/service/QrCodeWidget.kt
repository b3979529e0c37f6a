/*
 * Builds the module item for a QR-code camera search. The text color comes from the widget type's
 * display settings. ModuleItemViewBuilder assembles the name, icon, color and a pending intent for
 * the QR action, and the icon frame is then tinted with the same color.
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
 * QRコード ウィジェット
 */
class QrCodeWidget : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val widgetPreferences = WidgetPreferences(context)
        val widgetDisplaying = widgetPreferences.getDisplaying(widgetType)
        // This one value drives both the label color and the icon tint below, so the two always
        // match.
        val textColor = widgetDisplaying.getTextColor()

        val builder = ModuleItemViewBuilder()
        val remoteViews = builder.setName(context.getString(R.string.baum_QR))
                .setIcon(R.drawable.ic_widget_qrcode)
                .setTextColor(textColor)
                .setPendingIntent(WidgetPendingIntents.createActionPendingIntent(
                    context,
                    widgetType,
                    "jp.co.weltalin.android.ybrowser.widget.module.camera.search.qr",
                    508,
                    UltConst.EVENT_VALUE_SEARCH_WIDGET_QR))
                .build(context)

        // Applied after build, on the finished RemoteViews; the view with this id needs a
        // setColorFilter(int) method, as ImageView has, for the action to apply.
        remoteViews.setInt(R.id.image_frame_service, "setColorFilter", textColor)

        return remoteViews
    }
}
