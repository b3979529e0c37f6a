/*
 * Runs the bookmark-and-history section of the search screen. Each request searches bookmarks and
 * then browsing history on the IO scheduler, and the results are added to BookmarkAdapter on the
 * main thread. Once the stream ends, the section either redraws the list or hides itself. The
 * hidden flag is set by hide and cleared only when a new request starts, and it decides whether
 * updateVisibility may show the view. Otherwise VisibilityController picks the visibility, and
 * onShowCallback runs first whenever the view is not yet VISIBLE.
 */
package jp.co.weltalin.android.ybrowser.search.bookmark

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.VisibilityController
import timber.log.Timber

class BookmarkModule(
    private val view: View,
    private val url: String?,
    private val onShowCallback: Runnable,
    loaderCallback: (String) -> Unit,
    onLongClick: (Type, String) -> Unit,
    tapCallback: (Type) -> Unit,
) {
    private val context: Context = view.context

    private val browsingHistoryManager: BrowsingHistoryManager = BrowsingHistoryManager.getInstance(context)

    private val bookmarkDatabase: BookmarkRepository = BookmarkRepository(context)

    private val adapter: BookmarkAdapter = BookmarkAdapter(context, loaderCallback, onLongClick, tapCallback)

    /**
     * Once true, updateVisibility keeps the view GONE until the next request resets it.
     */
    private var hidden = false

    private var disposable: Disposable? = null

    private val bookmarkPreference: AppPreferences = AppPreferences(context)
    private val visibilityFetcher: VisibilityController = VisibilityController { bookmarkPreference.isSearchSuggestionBookmarkHistoryEnabled() }

    init {
        view.findViewById<RecyclerView>(R.id.bookmark_list).apply {
            adapter = this@BookmarkModule.adapter
            layoutManager = LinearLayoutManager(this@BookmarkModule.context)
        }

        view.findViewById<TextView>(R.id.text_bookmark_module_title).apply {
            setText(R.string.title_module_bookmark_and_history)
        }
    }

    fun request(query: String) {
        // Disposing the previous subscription first keeps its results out of this list. A disposed
        // stream never reaches doAfterTerminate, so it triggers no updateList.
        disposable?.dispose()
        hidden = false

        // Strips only control characters and ASCII spaces
        val trimmedQuery = query.trim { it <= ' ' }
        // concat subscribes to the history search only after the bookmark search completes, so
        // bookmarks always come first. An error in either search ends the whole stream and is
        // logged, and updateList still runs with whatever items were added so far. clearItems runs
        // when request subscribes, before any result arrives.
        disposable = Observable
            .concat(
                makeBookmarkStream(trimmedQuery, url),
                makeHistoryStream(trimmedQuery, url)
            )
            .doOnSubscribe { adapter.clearItems() }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate { updateList() }
            .subscribe(
                { adapter.addItem(it) },
                { Timber.e(it) }
            )
    }

    private fun makeBookmarkStream(keyword: String, excludingUrl: String?): Observable<TitledItem> {
        return Single.create<List<BookmarkItem>> { it.onSuccess(bookmarkDatabase.searchBookmarks(keyword, excludingUrl)) }
            .flatMapObservable { Observable.fromIterable(it) }
            .cast(TitledItem::class.java)
            .subscribeOn(Schedulers.io())
    }

    private fun makeHistoryStream(keyword: String, excludingUrl: String?): Observable<TitledItem> {
        // Unlike the bookmark search, the history search receives an empty string rather than null
        // when there is no URL to exclude.
        return Single.fromCallable { browsingHistoryManager.searchHistories(keyword, excludingUrl ?: "") }
            .flatMapObservable { Observable.fromIterable(it) }
            .cast(TitledItem::class.java)
            .subscribeOn(Schedulers.io())
    }

    fun cancelRequest() {
        disposable?.dispose()
    }

    fun hide() {
        view.visibility = View.GONE
        hidden = true
    }

    /**
     * An empty result hides the section and sets hidden, so later updateVisibility calls keep it
     * hidden as well.
     */
    private fun updateList() {
        if (adapter.itemCount == 0) {
            hide()
            return
        }

        updateVisibility()
        adapter.notifyDataSetChanged()
    }

    fun updateVisibility() {
        if (hidden) {
            hide()
            return
        }

        // The callback runs before resolveVisibility decides, so it fires whenever the view is not
        // currently VISIBLE, whatever visibility is then chosen.
        if (view.visibility != View.VISIBLE) {
            onShowCallback.run()
        }
        view.visibility = visibilityFetcher.resolveVisibility(view.visibility)
    }

    enum class Type {
        BOOKMARK,
        HISTORY
    }
}
