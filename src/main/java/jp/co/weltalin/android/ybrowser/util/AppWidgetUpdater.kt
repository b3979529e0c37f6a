/*
 * Pushes refresh requests to the app's home-screen widgets. For each chosen AppWidgetClass it
 * looks up the placed widget ids and sends an explicit ACTION_APPWIDGET_UPDATE broadcast carrying
 * those ids to that class's receiver. refreshAllWidgets first clears the stored mail count result
 * and marks the mail module collection as changed. The update* methods only broadcast, and they
 * skip any kind that has no placed widgets.
 */
package jp.co.weltalin.android.ybrowser.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

object AppWidgetUpdater {
    @JvmStatic
    fun refreshAllWidgets(context: Context) {
        // Cleared before the broadcasts below are sent, so a widget that reads the stored result
        // during its refresh finds null rather than the previous count.
        WidgetPreferences(context).setMailCountResult(null)
        updateWidgets(context, AppWidgetClass.COMPACT)
        updateWidgets(context, AppWidgetClass.PORTAL)
    }

    private fun updateWidgets(context: Context, awc: AppWidgetClass) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = awc.getAppWidgetIds(context, widgetManager)
        // Tells the mail module collection view of every listed widget to reload its data; unlike
        // updateWidget, this path also notifies and broadcasts when the id array is empty.
        widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.content_mail_module)
        sendUpdateBroadcast(context, awc, widgetIds)
    }

    private fun updateWidget(context: Context, awc: AppWidgetClass, manager: AppWidgetManager) {
        val appWidgetIds = awc.getAppWidgetIds(context, manager)
        // With no placed widgets of this kind, no broadcast is sent at all.
        if (appWidgetIds.isEmpty()) {
            return
        }

        sendUpdateBroadcast(context, awc, appWidgetIds)
    }

    fun updateAll(context: Context) {
        val manager = AppWidgetManager.getInstance(context)

        AppWidgetClass.values().forEach { awc ->
            updateWidget(context, awc, manager)
        }
    }

    fun updateCamera(context: Context) {
        updateWidget(context, AppWidgetClass.CAMERA, AppWidgetManager.getInstance(context))
    }

    fun updateCompact(context: Context) {
        updateWidget(context, AppWidgetClass.COMPACT, AppWidgetManager.getInstance(context))
    }

    fun updatePortal(context: Context) {
        updateWidget(context, AppWidgetClass.PORTAL, AppWidgetManager.getInstance(context))
    }

    fun updateEnabled(context: Context) {
        val manager = AppWidgetManager.getInstance(context)

        // Unlike updateAll, this refreshes only the compact and portal widgets.
        AppWidgetClass.getCompactAndPortal().forEach { awc ->
            updateWidget(context, awc, manager)
        }
    }

    fun updateSearch(context: Context) {
        updateWidget(context, AppWidgetClass.SEARCH, AppWidgetManager.getInstance(context))
    }

    /**
     * The intent names the class's receiver explicitly, so only that provider gets the update, and
     * only for the given ids.
     */
    fun sendUpdateBroadcast(context: Context, appWidgetClass: AppWidgetClass, appWidgetIds: IntArray) {
        val i = Intent(context, appWidgetClass.cls)
        i.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        context.sendBroadcast(i)
    }
}
