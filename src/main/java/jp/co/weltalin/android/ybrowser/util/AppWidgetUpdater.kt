package jp.co.weltalin.android.ybrowser.util

import android.appwidget.AppWidgetManager
import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

object AppWidgetUpdater {
    @JvmStatic
    fun refreshAllWidgets(context: Context) {
        // Cleared before notifying, so widgets that rebuild their mail module don't read the old
        // count.
        WidgetPreferences(context).setMailCountResult(null)
        updateWidgets(context, AppWidgetClass.COMPACT)
        updateWidgets(context, AppWidgetClass.PORTAL)
    }

    /**
     * Only COMPACT and PORTAL are refreshed here. The mail collection is told to refetch before
     * the update broadcast goes out.
     */
    private fun updateWidgets(context: Context, awc: AppWidgetClass) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = awc.getAppWidgetIds(context, widgetManager)
        widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.content_mail_module)
        AppWidgetUpdater2.sendUpdateBroadcast(context, awc, widgetIds)
    }
}
