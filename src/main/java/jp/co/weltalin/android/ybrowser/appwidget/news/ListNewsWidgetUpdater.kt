/*
 * Fills in the portal-style list news widget from the RSS cache kept in WidgetPreferences.
 * updateViews toggles between the news module and the reload prompt and styles the reload control.
 * updateListView then binds the list to ListNewsViewsService and sets the row click template and
 * the news icon intent. Whether the list data is reloaded depends on lastNewsUrl, a preference
 * that the row factory writes when it renders row 0 and that RssManager overwrites after a
 * successful save.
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
 * 一覧形式ニュースWidgetを更新するクラス。
 */
class ListNewsWidgetUpdater(private val appWidgetId: Int) : WidgetViewUpdater {

    override fun updateViews(
        context: Context,
        remoteViews: RemoteViews,
    ) = context.run {
        val preferences = WidgetPreferences(this)
        val display = preferences.getDisplaying(1)
        val rssCache = preferences.rssItems
        // This follows the same rule as the flipper widget: the value is true only for a non-empty
        // cache with no invalid item, which shows the list module and hides the reload prompt.
        val allInvalid = RssCacheUtil.allInvalid(rssCache)
        remoteViews.setViewVisibility(
            R.id.content_news_list_view_module,
            when (allInvalid) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        )
        remoteViews.setViewVisibility(
            R.id.content_widget_reload_news_portal,
            when (allInvalid) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        )
        applyReloadStyle(this, remoteViews, display)
        updateListView(context, preferences, remoteViews, rssCache)
    }

    private fun updateListView(
        context: Context,
        preferences: WidgetPreferences,
        views: RemoteViews,
        rssCache: List<RssItem>?
    ) {
        // A null or empty cache leaves the list unbound and skips the reload.
        if (rssCache != null && !rssCache.isEmpty()) {
            views.also {
                // Rows supply only a fill-in intent, and their clicks are merged into this
                // template, which is built with the widget id.
                it.setPendingIntentTemplate(
                    R.id.list_view_news,
                    NewsWidgetIntents.getNewsFillInIntent(context, appWidgetId, 1)
                )
                it.setOnClickPendingIntent(
                    R.id.icon_news_portal,
                    NewsWidgetIntents.getNewsIntent(context, 1)
                )
                it.setRemoteAdapter(
                    R.id.list_view_news,
                    createServiceIntent(context)
                )
            }.also {
                // Compares the first cached link with the last link rendered at row 0; when they
                // are equal, the adapter keeps its current data. RssManager's save and the
                // factory's onDestroy both reset lastNewsUrl, so a later update sees a mismatch
                // and reloads.
                if (rssCache[0].link != preferences.lastNewsUrl) {
                    AppWidgetManager.getInstance(context)
                        .notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_view_news)
                }
            }
        }
    }

    private fun applyReloadStyle(
        context: Context,
        remoteViews: RemoteViews,
        display: WidgetDisplayingAction
    ) = remoteViews.apply {
        setImageViewResource(
            R.id.icon_reload_news,
            reloadIconResource(display.isTextWhite)
        )
        setTextColor(
            R.id.text_update_news,
            display.textColor
        )
        setOnClickPendingIntent(R.id.content_widget_reload_news_portal, NewsWidgetIntents.getRssReaderIntent(context))
    }

    /**
     * Picks the white refresh icon for white text and the black icon otherwise.
     */
    private fun reloadIconResource(isTextWhite: Boolean) = when {
        isTextWhite -> R.drawable.ic_refresh_white
        else -> R.drawable.ic_refresh_black
    }

    private fun createServiceIntent(context: Context): Intent {
        val intent = Intent(
            context,
            ListNewsViewsService::class.java
        ).also {
            it.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId
            )
        }
        // make the intent unique per widget id
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
        return intent
    }
}
