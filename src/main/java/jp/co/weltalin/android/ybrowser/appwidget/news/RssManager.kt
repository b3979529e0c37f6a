/*
 * Downloads several RSS feeds in parallel and stores the combined, deduplicated result in
 * WidgetPreferences. fetch builds one RssFetcher observable per URL, merges them on the io
 * scheduler and collects their emissions into a list of lists. saveItems then flattens,
 * deduplicates and saves that list. After saving, lastNewsUrl is cleared and a success broadcast
 * for the news module is sent so that the widgets redraw.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Context
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * RSSデータを保持するクラス
 */
class RssManager(private val context: Context) {
    private var subscription: Disposable? = null
    private val widgetPreferences: WidgetPreferences = WidgetPreferences(context)

    /**
     * RSSデータを取得する
     */
    fun fetch(rssUrlList: List<String>) {
        // merge fails as soon as any feed reports an error, so a single failing URL sends the
        // whole fetch to handleError and nothing is saved. Because there is no observeOn, saving
        // runs on an io thread.
        subscription = Observable.merge(makeObservables(rssUrlList))
            .subscribeOn(Schedulers.io())
            .toList()
            .subscribe({ lists -> saveItems(lists) }, { error -> handleError(error) })
    }

    private fun makeObservables(rssUrls: List<String>) =
        rssUrls.map { RssFetcher().makeObservable(it) }

    private fun saveItems(items: List<List<RssItem>>) = items.flatten()
        .let(RssItemDeduper::removeDuplicates)
        .let(this::saveRssItems)

    private fun handleError(error: Throwable) {
        ErrorLogger.error(error)
        ErrorLogger().logHandledError(context, error)
    }

    private fun saveRssItems(rssItems: List<RssItem>) = widgetPreferences.apply {
        setRssItems(ArrayList(rssItems))
        saveLoadTime(WidgetPreferences.LoadApiType.NEWS_RSS)
        setLastNewsUrl("") // clear last url to update view
        ModuleBroadcaster("ybrowser.widgets.action.fetch.rss.news.success", ModuleName.NEWS).broadcast(context)
    }

    companion object RssItemDeduper {
        /**
         * Sorts the items with RssItem's compareTo and keeps the first item of each (title, link)
         * pair. For example, items with the pairs (a, x), (a, x) and (a, y) reduce to two, and
         * which of the first two survives depends on the sort order.
         */
        fun removeDuplicates(rssItems: List<RssItem>) = rssItems
            .sortedWith(comparator())
            .fold(
                HashSet<Pair<String?, String?>>() to mutableListOf<RssItem>(),
                { (keys, deduped), item ->
                    keys to deduped.also {
                        if (keys.add(item.title to item.link)) {
                            deduped += item
                        }
                    }
                }
            )
            .second

        private fun comparator() = Comparator<RssItem> { item1, item2 ->
            when {
                item1 == null || item2 == null -> -1
                else -> item1.compareTo(item2)
            }
        }
    }
}
