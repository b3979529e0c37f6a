/*
 * Renders a camera search widget with seven buttons for different image search modes, plus a help
 * line driven by the last saved camera announcement. buildViews builds the whole view tree each
 * time from AppPreferences. onUpdate, onReceive and updateWidgets differ only in which widgets
 * receive the result. The provider keeps no state between calls, so any instance can build the
 * views.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.tracking.SettingsEvent
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog

/**
 * カメライメージ検索ウィジェットを提供するクラス
 */
class CameraWidgetProvider : AppWidgetProvider() {

    /**
     * Each of the seven buttons is bound with its own action string, number and event value, all
     * passed unchanged to getCameraPendingIntent. Adding a button means adding a view id and a new
     * triple here.
     */
    private fun buildViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.appwidget_layout_camera)
            .apply {
                setOnClickPendingIntent(
                    R.id.button_image_search,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.album",
                        517,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_ALBUM
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_camera_search,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.all",
                        522,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_CAMERA
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_person,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.person",
                        516,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_PERSON
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_spot,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.spot",
                        520,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_SPOT
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_washing,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.washing_mark",
                        519,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_WASHING_MARK
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_ocr,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.ocr",
                        518,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_OCR
                    )
                )
                setOnClickPendingIntent(
                    R.id.button_qr,
                    WidgetPendingIntents.getCameraPendingIntent(
                        context,
                        "jp.co.weltalin.android.ybrowser.widget.module.camera.search.qr",
                        515,
                        UltConst.EVENT_VALUE_SEARCH_WIDGET_QR
                    )
                )

                // The help area has two modes. With no saved announcement or an empty item list,
                // it links to the fallback help address with id 0 and a false new flag, shows the
                // how-to text, and leaves the new badge as the layout sets it.
                val announcement = AppPreferences(context).getLastCameraAnnouncement()
                val items = announcement?.items
                val defaultAnnouncementUrl = "https://help-blog.example/tips/camera-search/"
                if (items.isNullOrEmpty()) {
                    setOnClickPendingIntent(
                        R.id.view_help,
                        WidgetPendingIntents.getHelpPendingIntent(
                            context,
                            defaultAnnouncementUrl,
                            0,
                            false
                        )
                    )
                    setTextViewText(
                        R.id.text_announcement,
                        context.getString(R.string.how_to_use_camera_search)
                    )
                } else {
                    // The badge shows when any item, not just the first, can show it, and the same
                    // flag goes into the help intent. Example: for items [a, b] where only b can
                    // show the badge, the badge is visible while the link and text come from a.
                    val visible = items.any { it.canShowNewBadge(context) }
                    setViewVisibility(
                        R.id.image_new_badge,
                        if (visible) View.VISIBLE else View.GONE
                    )
                    val item = items.firstOrNull()
                    if (item != null) {
                        // When the first item cannot be announced, the fallback address and the
                        // how-to text are used. When it can, its url and title are used; a null
                        // url still falls back, and a null id becomes 0.
                        val show = item.canAnnounce()
                        val help = if (show) item.url ?: defaultAnnouncementUrl else defaultAnnouncementUrl
                        setOnClickPendingIntent(
                            R.id.view_help,
                            WidgetPendingIntents.getHelpPendingIntent(
                                context,
                                help,
                                item.id ?: 0,
                                visible
                            )
                        )
                        setTextViewText(
                            R.id.text_announcement,
                            if (show) {
                                item.title
                            } else {
                                context.getString(R.string.how_to_use_camera_search)
                            }
                        )
                    }
                }
            }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        SettingsEvent().send()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // The daily log runs for every broadcast that has a context and an intent, even when the
        // action is empty.
        if (context == null || intent == null) return

        WidgetEventLog(context).logWidgetDailyIfAllowed(
            CameraWidgetProvider::class.java,
            hashMapOf(
                Pair(UltConst.EVENT_PARAM_TYPE.value, "camera")
            )
        )

        val action = intent.action
        if (action.isNullOrEmpty()) return

        // Any non-empty action, including ones the base class already dispatched, rebuilds every
        // placed instance through the ComponentName.
        AppWidgetManager.getInstance(context)
            .updateAppWidget(
                ComponentName(context, CameraWidgetProvider::class.java),
                buildViews(context)
            )
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null) return
        if (appWidgetManager == null) return
        if (appWidgetIds == null) return
        if (appWidgetIds.isEmpty()) return

        // Each id gets a separately built RemoteViews, so preferences are read again for each
        // widget.
        for (appWidgetId in appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context))
        }
    }

    companion object {
        /**
         * Redraws all placed camera widgets from the current preferences. The provider is
         * constructed only to reach buildViews, which uses no instance state.
         */
        fun updateWidgets(context: Context) {
            AppWidgetManager.getInstance(context)
                .updateAppWidget(
                    ComponentName(context, CameraWidgetProvider::class.java),
                    CameraWidgetProvider().buildViews(context)
                )
        }
    }
}
