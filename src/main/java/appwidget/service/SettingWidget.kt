/*
 * Updates a settings button inside a widget view. The view id and widget type are fixed at
 * construction, the icon follows the type's white-text setting, and a tap opens widget editing for
 * that type. A preference toggles a badge: type 0 uses the compact badge and any other type the
 * portal one, so type 1 with isBadgeSettingShown true makes image_badge_setting_portal visible.
 */
package appwidget.service

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.widget.intent.WidgetEditIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * 設定ウィジェット
 */
class SettingWidget(private val viewId: Int, private val widgetType: Int) : WidgetViewUpdater {
    /**
     * Preferences are read again on every call, so a changed setting shows on the next update.
     */
    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        val widgetPreferences = WidgetPreferences(context)
        val widgetDisplaying = widgetPreferences.getDisplaying(widgetType)
        // White text picks the white icon; any other setting picks the black one.
        remoteViews.setImageViewResource(viewId, getSettingIcon(widgetDisplaying.isTextWhite))
        remoteViews.setOnClickPendingIntent(viewId, WidgetEditIntents.getWidgetEditPendingIntent(context, widgetType))
        // 0: コンパクト型ウィジェット
        remoteViews.setViewVisibility(if (widgetType == 0) R.id.image_badge_setting_compact else R.id.image_badge_setting_portal,
                if (widgetPreferences.isBadgeSettingShown) View.VISIBLE else View.GONE)
    }

    /**
     * テキスト色に応じた設定アイコンを返す
     *
     * @param isTextWhite テキストが白いかどうか
     * @return 設定アイコンのリソースID
     */
    private fun getSettingIcon(isTextWhite: Boolean): Int {
        return if (isTextWhite) R.drawable.ic_widget_setting_white else R.drawable.ic_widget_setting_black
    }

    companion object
}
