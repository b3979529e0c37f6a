/*
 * Owns the suggestion panel: it wires a RecyclerView to SuggestAdapter, fetches suggestions from
 * SuggestionRepository and shows or hides the panel by the result. request resets the cancelled
 * flag and observes the fetch on the main thread. It then either hides the panel, for an empty
 * result or after cancel, or fills the adapter and lets VisibilityController decide visibility;
 * callback runs in both cases but not on error. Subscriptions collect in one CompositeDisposable:
 * clearDisposables drops pending requests but keeps it usable, and dispose ends it for good.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.swipe.SwipeDeleteHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.VisibilityController
import jp.co.weltalin.android.ybrowser.search.burst.DisabledScrollingLayoutManager
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class SuggestionModule(
        private val moduleAreaView: View,
        onAddClick: (query: String) -> Unit,
        onItemClick: (suggestItem: SuggestItem, position: Int) -> Unit,
        onItemLongClick: (suggestItem: SuggestItem, position: Int) -> Unit,
        wordSupplier: () -> String
) {
    private val context = moduleAreaView.context
    private val suggestRepository = SuggestionRepository(context)
    private val adapter = SuggestAdapter(
            context = context,
            onAddClick = onAddClick,
            onItemClick = onItemClick,
            onItemLongClick = onItemLongClick,
            wordSupplier = wordSupplier
    )
    /**
     * Set by cancel() and read when a result arrives, then reset by the next request.
     */
    private var cancelled = false
    private val preferences = AppPreferences(context)

    private val visibilityController = VisibilityController { preferences.isSearchSuggestionKeywordsWebsiteEnabled() }
    private val disposables = CompositeDisposable()

    init {
        // Scrolling is disabled in the list's layout manager, and SwipeDeleteHelper adds
        // swipe-to-delete to the list.
        moduleAreaView.findViewById<RecyclerView>(R.id.yb_lst_suggest).apply {
            layoutManager = DisabledScrollingLayoutManager(context)
            adapter = this@SuggestionModule.adapter
            SwipeDeleteHelper.attach(this)
        }
    }

    /**
     * Hiding also empties the adapter, so a later updateVisibility alone cannot bring back old
     * rows.
     */
    fun hide() {
        moduleAreaView.visibility = View.GONE
        adapter.clear()
    }

    private fun updateAdapter(list: List<SuggestItem>) {
        adapter.setItems(list)
    }

    fun cancel() {
        cancelled = true
    }

    fun clearDisposables() {
        disposables.clear()
    }
    /**
     * After dispose, the CompositeDisposable disposes anything added to it at once, so request no
     * longer delivers results.
     */
    fun dispose() {
        disposables.dispose()
    }

    fun request(str: String, src: String, callback: () -> Unit) {
        cancelled = false
        suggestRepository.fetchSuggestions(
                source = src,
                searchWord = str,
                isSuggestionKeywordsAndWebsiteEnabled = preferences.isSearchSuggestionKeywordsWebsiteEnabled()
        )
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                    // For example, if cancel() is called during the fetch and a non-empty list
                    // then arrives, the panel is hidden and callback still runs.
                    if (it.isEmpty() || cancelled) {
                        hide()
                        callback()
                    } else {
                        updateAdapter(it)
                        updateVisibility()
                        callback()
                    }
               }, { ErrorLogger.e(it) })
                .addTo(disposables)
    }

    fun updateVisibility() {
        val controller = visibilityController
        val view = moduleAreaView
        // The controller is given the current visibility, and its answer is applied directly to
        // the panel.
        controller.resolveVisibility(view.visibility).let {
            view.visibility = it
        }
    }
}
