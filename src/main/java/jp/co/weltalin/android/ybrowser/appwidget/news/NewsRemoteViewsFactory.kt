/*
 * Supplies the rows of the list news widget from the RSS items cached in WidgetPreferences. The
 * items are reloaded on onCreate and on every onDataSetChanged. Each row gets its title, the text
 * colour from the display settings, and a fill-in intent carrying the link. Rendering row 0
 * records its link as lastNewsUrl, which the list updater compares against, and onDestroy resets
 * that value.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * 一覧形式ニュースWidgetのリストに対応するViewsを生成するクラス。
 */

class NewsRemoteViewsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    private val preferences = WidgetPreferences(context)
    /**
     * Assigned by loadItems in onCreate, which the framework calls before any count or row
     * request.
     */
    private lateinit var rssItems: ArrayList<RssItem>

    override fun onCreate() {
        loadItems()
    }

    override fun onDataSetChanged() {
        loadItems()
    }

    override fun onDestroy() {
        rssItems.clear()
        // Resetting the stored link makes the next list update see a changed first link and reload
        // the data.
        preferences.setLastNewsUrl("")
    }

    override fun getCount() = rssItems.size

    override fun getViewTypeCount() = 1

    override fun getLoadingView(): Nothing? = null

    /**
     * The ids are the positions, so they stay the same only while the item order is unchanged
     * between reloads.
     */
    override fun getItemId(i: Int) = i.toLong()

    override fun hasStableIds() = true

    override fun getViewAt(position: Int) = RemoteViews(
        context.packageName, R.layout.item_list_news_widget
    ).apply {
        // An out-of-range position returns the row layout with nothing set on it.
        if (position >= 0 && rssItems.size > position) {
            val rssItem = rssItems[position]
            // A null link is replaced with an empty string before it is parsed into the fill-in
            // intent's data.
            val link = rssItem.link ?: ""
            Intent().setData(Uri.parse(link))
                .also {
                    val display = preferences.getDisplaying(
                        1
                    )
                    setOnClickFillInIntent(R.id.item_list_news_widget, it)
                    setTextViewText(R.id.text_title_news, rssItem.title)
                    setTextColor(R.id.text_title_news, display.textColor)
                }
            // In demo mode, the real title set just above is overwritten with a fixed demo title
            // for the first rows.
            if (preferences.isDemoNewsDisplayed) {
                NewsTitles.setTitle(this, position)
            }
            if (position == 0) {
                preferences.setLastNewsUrl(link)
            }
        }
    }

    private fun loadItems() {
        // A missing cache becomes an empty list, so getCount returns 0 instead of failing.
        rssItems = preferences.rssItems ?: ArrayList()
    }
}
