/*
 * Fills in the compact flipper news widget from the RSS cache kept in WidgetPreferences.
 * updateViews chooses whether the news module or the reload prompt is visible, styles the reload
 * control from the display settings, and then hands off to updateFlipper. That method shows only
 * the flipper view of the selected FlipIntervalMarker, binds it to FlipperNewsViewsService through
 * a per-widget intent, and asks AppWidgetManager to reload its data. The interval used on the
 * previous update is kept in preferences, so the next update can detect that the interval has
 * changed.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import app.widget.intent.NewsWidgetIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Flipper型ニュースWidgetを更新するクラス。
 */
class FlipperNewsWidgetUpdater(private val appWidgetId: Int) : WidgetViewUpdater {

    override fun updateViews(
        context: Context,
        remoteViews: RemoteViews,
    ) = context.run {
        val preferences = WidgetPreferences(this)
        val display = preferences.getDisplaying(
            0
        )
        val rssCache = preferences.rssItems
        // allInvalid is true only for a non-empty cache in which no item is invalid. In that case
        // the news module shows and the reload prompt hides; otherwise it is the reverse, so a
        // null or empty cache shows the reload prompt.
        val allInvalid = RssCacheUtil.allInvalid(rssCache)
        remoteViews.setViewVisibility(
            R.id.content_news_flipper_module,
            when (allInvalid) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        )
        remoteViews.setViewVisibility(
            R.id.content_widget_reload_news_compact,
            when (allInvalid) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        )
        applyReloadStyle(
            this,
            remoteViews,
            display
        )
        updateFlipper(
            this,
            preferences,
            remoteViews,
            rssCache
        )
    }

    private fun applyReloadStyle(
        context: Context,
        remoteViews: RemoteViews,
        display: WidgetDisplayingAction,
    ) = remoteViews.apply {
        // The icon follows the text colour: white text picks the white refresh icon, and any other
        // colour picks the black one.
        setImageViewResource(
            R.id.icon_reload_news,
            reloadIconResource(display.isTextWhite)
        )
        setTextColor(
            R.id.text_update_news,
            display.textColor
        )
        setOnClickPendingIntent(R.id.content_widget_reload_news_compact, NewsWidgetIntents.getRssReaderIntent(context))
    }

    private fun updateFlipper(
        context: Context,
        preferences: WidgetPreferences,
        views: RemoteViews,
        items: List<RssItem>?,
    ) {
        // With a null or empty cache, nothing in the flipper is touched or bound.
        if (items != null && !items.isEmpty()) {
            val flipIntervalSetting = FlipIntervalSettings(preferences)
            val index = flipIntervalSetting.getFlipIntervalIndex()
            // The stored index is looked up as a marker, and that marker supplies both the
            // interval and the view id used below.
            val marker = FlipIntervalMarker.findByInterval(index)
            val interval = marker.flipInterval
            val viewId = marker.viewId
            val lastIntervalSeconds = preferences.lastFlipInterval
            views.setOnClickPendingIntent(R.id.icon_news_compact, NewsWidgetIntents.getNewsIntent(context, 0))
            // Every marker's view is hidden first, so only the selected one ends up visible
            // whatever was shown before.
            hideAllFlipViews(views)
            views.setViewVisibility(marker.viewId, View.VISIBLE)
            // When the interval differs from the one recorded last time, the previously used view
            // is rebound to a bare Intent and the new interval is saved. This branch therefore
            // runs once per change.
            if (lastIntervalSeconds != interval) {
                val prevMarker = FlipIntervalMarker.findByInterval(lastIntervalSeconds)
                views.setRemoteAdapter(prevMarker.viewId, Intent())
                preferences.setLastFlipInterval(interval)
            }
            views.setPendingIntentTemplate(
                viewId,
                NewsWidgetIntents.getNewsFillInIntent(context, appWidgetId, 0)
            )
            val intent = createServiceIntent(context)
            views.setRemoteAdapter(viewId, intent)
            // The reload request is sent on every non-empty update, unlike the list widget, which
            // first compares the first link.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, viewId)
        }
    }

    private fun createServiceIntent(
        context: Context,
    ): Intent {
        val intent = Intent(
            context,
            FlipperNewsViewsService::class.java
        ).also {
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        // make the intent unique per widget id
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
        return intent
    }

    private fun reloadIconResource(isTextWhite: Boolean) = when {
        isTextWhite -> R.drawable.ic_refresh_white
        else -> R.drawable.ic_refresh_black
    }

    /**
     * Hides the view of each FlipIntervalMarker, so a newly added marker is covered here without
     * changes.
     */
    private fun hideAllFlipViews(views: RemoteViews) = FlipIntervalMarker.values()
        .forEach { marker ->
            views.setViewVisibility(marker.viewId, View.GONE)
        }
}
