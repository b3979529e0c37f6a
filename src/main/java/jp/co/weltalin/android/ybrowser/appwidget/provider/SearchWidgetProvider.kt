/*
 * Draws the search widget. It picks a full or narrow layout from each widget's minimum width,
 * binds four click targets, and styles the views from the stored SearchWidgetSetting. onUpdate is
 * the single render path: resize options, the system update and WidgetBuzzHandler's callback all
 * end there. onReceive logs usage on every broadcast with a non-empty action, then applies any
 * resize bundle found in the intent. That bundle is written to AppWidgetManager before
 * onAppWidgetOptionsChanged re-renders the one affected widget.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.widget.intent.SearchWidgetIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.SearchWidgetLayout
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetType
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstWidgetHelper
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetSetting
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import app.tracking.SettingsEvent
import app.widget.WidgetSizeHelper

class SearchWidgetProvider : AppWidgetProvider() {

    /**
     * Wires the text, camera, voice and settings views to their PendingIntents. The camera intent
     * is tagged "widget_search". This must run on every fresh RemoteViews, or the new layout would
     * have no click handling.
     */
    private fun bindClickIntents(views: RemoteViews, context: Context) {
        views.setOnClickPendingIntent(R.id.text_search, SearchWidgetIntents.getTextSearchIntent(context))
        views.setOnClickPendingIntent(R.id.search_qr, SearchWidgetIntents.getCameraSearchIntent(context, "widget_search"))
        views.setOnClickPendingIntent(R.id.search_voice, SearchWidgetIntents.getVoiceSearchIntent(context))
        views.setOnClickPendingIntent(R.id.setting, SearchWidgetIntents.getColorSettingIntent(context))
    }

    private fun applyStyle(context: Context, views: RemoteViews, setting: SearchWidgetSetting, layout: SearchWidgetLayout) {
        val color = setting.textColor
        // The icon is always shown. The label, camera, mic and settings views follow the
        // visibilities that SearchWidgetLayout computed for this width.
        views.setViewVisibility(R.id.icon, View.VISIBLE)
        views.setViewVisibility(R.id.image_text_search, layout.labelVisibility)
        views.setViewVisibility(R.id.search_qr, layout.searchBoxVisibility)
        views.setViewVisibility(R.id.search_voice, layout.micVisibility)
        views.setViewVisibility(R.id.setting, layout.logoVisibility)
        // The search badge visibility is left to BurstWidgetHelper. The camera badge shows only
        // while CameraSearchPreferences asks for the new badge.
        BurstWidgetHelper(context).updateVisibility(views, R.id.image_badge_search)
        views.setViewVisibility(R.id.image_badge_camera,
                if (CameraSearchPreferences(context).shouldShowCameraNewBadge()) View.VISIBLE else View.GONE
        )
        // The background mark and ripple come from the setting. Its color and alpha are applied as
        // a tint and image alpha on the same background image.
        views.setImageViewResource(R.id.widget_background, setting.getBackgroundMark())
        views.setInt(R.id.layout_search, "setBackgroundResource", setting.getBackgroundRipple())
        views.setInt(R.id.widget_background, "setColorFilter", setting.backgroundColor)
        views.setInt(R.id.widget_background, "setImageAlpha", setting.backgroundAlpha)
        // The setting's text color tints the settings, camera and voice icons as well as the label
        // text, so all of them change together.
        views.setInt(R.id.setting, "setColorFilter", color)
        views.setInt(R.id.search_qr, "setColorFilter", color)
        views.setInt(R.id.search_voice, "setColorFilter", color)
        views.setTextViewText(R.id.image_text_search, layout.text)
        views.setTextColor(R.id.image_text_search, color)
    }

    private fun applyOptionsBundle(context: Context, intent: Intent) {
        // Runs only when WidgetSizeHelper finds resize options in the intent. Otherwise this
        // method does nothing.
        WidgetSizeHelper.resizeOptionsFrom(intent)?.let {
            // Bundle.getInt returns 0 when the "appWidgetId" key is missing.
            val appWidgetId = it.getInt("appWidgetId")
            val wm = AppWidgetManager.getInstance(context)
            // The options are stored before the callback, so the width lookup in onUpdate reads
            // the new size.
            wm.updateAppWidgetOptions(appWidgetId, it)
            onAppWidgetOptionsChanged(context, wm, appWidgetId, it)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, wm: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, wm, appWidgetId, newOptions)
        // Re-renders only this widget. Null arguments pass through, and onUpdate returns early on
        // them.
        onUpdate(context, wm, intArrayOf(appWidgetId))
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        SettingsEvent().send()
        // SettingsEvent has already been sent, so only the notification mark depends on a non-null
        // context.
        if(context == null) {
            return
        }
        AppPreferences(context).markSuggestSearchWidgetNotification()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if(context == null || intent == null) {
            return
        }
        val action = intent.action
        if (TextUtils.isEmpty(action)) {
            return
        }
        WidgetBuzzHandler(context, intent, this, WidgetType.SEARCH) { ctx, manager, ids ->
            onUpdate(ctx, manager, ids)
        }.onReceive()
        // Logs the usage parameters for every broadcast that reached this point, behind
        // WidgetEventLog's daily gate, before any resize options are applied.
        WidgetEventLog(context).logWidgetDailyIfAllowed(SearchWidgetProvider::class.java, getUsageParams(context))
        applyOptionsBundle(context,intent)
    }

    override fun onUpdate(context: Context?, wm: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, wm, appWidgetIds)
        if(context == null || wm == null || appWidgetIds == null) {
            return
        }
        // The setting is read once and shared by every id in this call.
        val preferences = WidgetPreferences(context)
        val setting = preferences.getSearchWidgetSetting(context)
        appWidgetIds.forEach {
            val width = WidgetSizeHelper.getMinWidth(wm, it)
            // A fresh RemoteViews is created per id, so each widget gets its own layout, click
            // intents and styling.
            val layout = createLayout(context, width)
            bindClickIntents(layout, context)
            val widgetLayout = SearchWidgetLayout.create(width, context, setting)
            applyStyle(context, layout, setting, widgetLayout)
            wm.updateAppWidget(it, layout)
        }
    }

    companion object {
        /**
         * Colors are logged as unsigned hex without leading zeros. For example, a text color of -1
         * gives "ffffffff", and 0x00FF00 gives "ff00".
         */
        private fun getUsageParams(context: Context): HashMap<String, String> {
            val setting = WidgetPreferences(context).getSearchWidgetSetting(context)
            val params = hashMapOf(
                "type" to "search",
                "bgcolor" to Integer.toHexString(setting.backgroundColor),
                "chcolor" to Integer.toHexString(setting.textColor),
                "qr" to if (setting.hasQRCode) "1" else "0",
                "voice" to if (setting.hasVoiceSearch) "1" else "0",
                "shape" to setting.backgroundShapeType.logParameter,
            )
            return params
        }

        // Narrow widgets (width known and below 102) use the compact layout
        private fun createLayout(context: Context, width: Int): RemoteViews {
            // A width of -1 falls into the full-layout branch. For example, a width of 101 selects
            // the narrow layout, while 102 selects the full one.
            return if (width == -1 || width >= 102) {
                RemoteViews(context.packageName, R.layout.appwidget_layout_search_custom)
            } else {
                RemoteViews(context.packageName, R.layout.appwidget_layout_search_min_custom)
            }
        }
    }
}
