package portal

import android.content.Context
import android.widget.RemoteViews
import app.widget.WidgetPendingIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater

/**
 * The portal widget's search window as a whole opens the portal (type 1) search, as
 * SearchWidgetUpdater does for the compact widget's box; SearchWindowWidget then sets its parts.
 */
class PortalWidgetUpdater : WidgetViewUpdater {
    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.layout_search_window_portal, WidgetPendingIntents.getSecondaryPendingIntent(context))
    }
}
