/*
 * Wires the compact search box of a widget: the main PendingIntent from WidgetPendingIntents
 * becomes its click action, and BurstWidgetHelper decides whether the search badge is shown.
 */
package appwidget.service

import android.content.Context
import android.widget.RemoteViews
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.search.burst.BurstWidgetHelper

class SearchWidgetUpdater : WidgetViewUpdater {

    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        val pendingIntent = WidgetPendingIntents.getPrimaryPendingIntent(context)
        remoteViews.setOnClickPendingIntent(R.id.image_search_window_compact, pendingIntent)
        // Badge visibility is decided by the helper on each update, so it changes only when
        // updateViews runs again.
        BurstWidgetHelper(context).updateVisibility(remoteViews, R.id.image_badge_search)
    }
}
