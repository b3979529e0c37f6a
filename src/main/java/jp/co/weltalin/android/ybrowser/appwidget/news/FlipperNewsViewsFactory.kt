/*
 * Supplies the rows of the flipping news widget from RSS items stored in widget preferences:
 * onCreate and onDataSetChanged reload the list, getCount and getViewAt read it, and onDestroy
 * clears it. Each row shows an item's title in the configured text color and is clickable only
 * when its link passes the URL check.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

internal class FlipperNewsViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    private lateinit var rssItems: ArrayList<RssItem>
    private val preferences: WidgetPreferences
    private val irregularLinkLogger: IllegalUrlReporter

    init {
        preferences = WidgetPreferences(context)
        irregularLinkLogger = IllegalUrlReporter { context }
    }

    private fun loadItems() {
        // A missing stored list becomes empty, so getCount returns 0 rather than failing.
        rssItems = preferences.rssItems ?: arrayListOf()
    }

    private fun bindLink(views: RemoteViews, index: Int, link: String?) {
        // Fill-in intents act only through the host collection's pending-intent template; a
        // rejected link gets no intent, leaving that title unclickable, and is reported with its
        // position instead.
        if (UrlUtils.hasAsciiOnlyPath(link)) {
            views.setOnClickFillInIntent(
                R.id.text_title_news, Intent().apply { setData(Uri.parse(link)) }
            )
        } else {
            irregularLinkLogger.report(index, link)
        }
    }

    override fun getLoadingView(): Nothing? {
        return null
    }

    override fun getCount(): Int = rssItems.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.item_flipper_news_widget)
        // An out-of-range position yields the bare layout with no title or link.
        if (position in 0..(rssItems.size - 1)) {
            val rssItem = rssItems[position]
            bindLink(views, position, rssItem.link)
            views.setTextViewText(R.id.text_title_news, rssItem.title)
            // The color is read from preferences for every row, so a changed setting shows on the
            // next rebuild.
            val widgetDisplaying = preferences.getDisplaying(0)
            val contentTextColor = widgetDisplaying.textColor
            views.setTextColor(R.id.text_title_news, contentTextColor)
        }
        return views
    }

    override fun getViewTypeCount(): Int = 1

    override fun hasStableIds(): Boolean = true

    override fun onCreate() {
        loadItems()
    }

    override fun onDataSetChanged() {
        loadItems()
    }

    override fun onDestroy() {
        rssItems.clear()
    }
}
