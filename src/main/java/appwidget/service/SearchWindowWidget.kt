/*
 * Refreshes the search-window part of an existing widget view in place. It shows or hides the
 * portal frame from a preference, then takes the icon tint, hint color, icons and background from
 * the portal display settings. It wires the text, QR and voice buttons to their pending intents
 * and updates two badges. Nothing is returned; the changes land only in the RemoteViews passed in
 * and take effect once the caller pushes those views.
 */
package appwidget.service

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.widget.WidgetPendingIntents
import app.widget.intent.SearchWidgetIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingPortal
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstWidgetHelper

/**
 * 検索窓ウィジェット
 */
class SearchWindowWidget : WidgetViewUpdater {
    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        val widgetPreferences = WidgetPreferences(context)
        val shouldShowSearchWindowPortal = widgetPreferences.isSearchWindowPortalEnabled
        // 1: ポータル型ウィジェット
        val widgetDisplaying = widgetPreferences.getDisplaying(1) as WidgetDisplayingPortal
        // Only the frame's visibility depends on the preference; everything below is still set
        // when it is hidden, so the views are ready if it is shown later.
        remoteViews.setViewVisibility(R.id.frame_search_window_portal,
                if (shouldShowSearchWindowPortal) View.VISIBLE else View.GONE)
        remoteViews.setImageViewResource(R.id.image_widget_search_status, R.drawable.ic_search)
        // 背景色に依存したSearchIconの変更
        if (widgetDisplaying.isBackgroundSearchWindowWhite) {
            remoteViews.setInt(R.id.image_widget_search_status, "setColorFilter", ContextCompat.getColor(context, R.color.gray_icon_tint))
        } else if (widgetDisplaying.isTextWhite) {
            remoteViews.setInt(R.id.image_widget_search_status, "setColorFilter", ContextCompat.getColor(context, R.color.white))
        } else {
            remoteViews.setInt(R.id.image_widget_search_status, "setColorFilter", ContextCompat.getColor(context, R.color.black))
        }
        // 背景色に依存した文字色の変更
        remoteViews.setTextColor(R.id.text_widget_search_status, widgetDisplaying.getSearchHintColor(context))
        // 背景色に依存したQRcodeIconの変更,
        remoteViews.setImageViewResource(R.id.view_widget_scan_qr_code, widgetDisplaying.qrCodeIcon)
        // 背景色に依存したVoiceIconの変更,
        remoteViews.setImageViewResource(R.id.view_widget_search_voice, widgetDisplaying.voiceIcon)
        // 背景色に依存した背景の変更,
        remoteViews.setInt(R.id.layout_search_window_portal, "setBackgroundResource", widgetDisplaying.backgroundSearchWindow)

        val widgetPendingIntents = WidgetPendingIntents
        remoteViews.setOnClickPendingIntent(R.id.view_widget_search_text, widgetPendingIntents.getSecondaryPendingIntent(context))
        // The camera intent is tagged "widget_portal" as its source, and the voice button uses the
        // typed intent for type 1, the same portal type read above.
        remoteViews.setOnClickPendingIntent(R.id.view_widget_scan_qr_code, SearchWidgetIntents.getCameraSearchIntent(context, "widget_portal"))
        remoteViews.setOnClickPendingIntent(R.id.view_widget_search_voice, widgetPendingIntents.getTypedPendingIntent(context, 1))

        // BurstWidgetHelper sets the search badge's visibility itself, on the same RemoteViews.
        BurstWidgetHelper(context).updateVisibility(remoteViews, R.id.image_badge_search)

        val showCameraNewBadge = CameraSearchPreferences(context).shouldShowCameraNewBadge()
        // The camera badge is shown only when shouldShowCameraNewBadge returns true, and is GONE
        // otherwise.
        remoteViews.setViewVisibility(R.id.image_badge_camera, if (!showCameraNewBadge) View.GONE else View.VISIBLE)
    }
}
