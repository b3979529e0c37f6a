package jp.co.weltalin.android.ybrowser

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The host's widget service as Android's: an update for an id it doesn't hold (e.g. -1) is ignored;
 * an update for a provider goes to each of its widgets.
 */
@Implements(AppWidgetManager::class)
class HostAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        if (runCatching { getViewFor(appWidgetId) }.getOrNull() != null) super.updateAppWidget(appWidgetId, views)
    }

    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        getAppWidgetIds(provider).forEach { updateAppWidget(it, views) }
    }
}
