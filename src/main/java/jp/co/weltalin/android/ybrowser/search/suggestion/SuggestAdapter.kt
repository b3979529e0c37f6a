/*
 * Feeds search suggestions to a RecyclerView and lets history entries be deleted by swipe or by a
 * row's delete button. Rows live in a SuggestionList. getItemViewType delegates to that list, and
 * onCreateViewHolder picks a layout and holder for each SuggestionItemViewType. A deletion removes
 * the entry from the list first, starts the stored delete on the io scheduler without waiting,
 * reports through onRemove, and calls onHide once the list is empty.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationalQueryViewHolder
import app.swipe.SwipeDeleteAdapter
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.bookmark.BookmarkViewHolder
import jp.co.weltalin.android.ybrowser.search.history.BrowsingHistorySuggestion
import jp.co.weltalin.android.ybrowser.search.history.HistoryItemViewHolder
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.search.history.SearchHistorySuggestion

/**
 * onRemove and onHide default to no-ops, so a caller that omits them, as SuggestionModule does,
 * gets deletion with no extra reaction.
 */
internal class SuggestAdapter(
        private val context: Context,
        private val onAddClick: (query: String) -> Unit,
        private val onItemClick: (suggestItem: SuggestItem, position: Int) -> Unit,
        private val onItemLongClick: (suggestItem: SuggestItem, position: Int) -> Unit,
        private val wordSupplier: () -> String,
        private val onRemove: (position: Int, animate: Boolean) -> Unit = { _, _ -> },
        private val onHide: () -> Unit = {}
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SwipeDeleteAdapter {

    private val inflater = LayoutInflater.from(context)
    private val items = SuggestionList()

    // The row count is the list's visibleCount, so every position handed to getItem lies in that
    // range.
    override fun getItemCount() = items.visibleCount

    fun clear() {
        items.clear()
    }

    // Null entries are dropped before storing. The full notifyDataSetChanged redraws every row
    // without per-item animation.
    fun setItems(newItems: Collection<SuggestItem?>) {
        items.setItems(newItems.filterNotNull())
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = items.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SuggestionItemViewType.SEARCH_HISTORY.index -> {
                val view = inflater.inflate(R.layout.item_history_suggestion, parent, false)
                HistoryItemViewHolder(view)
            }
            SuggestionItemViewType.NAVIGATIONAL_QUERY.index -> {
                val view = inflater.inflate(R.layout.item_suggestion_web_page, parent, false)
                NavigationalQueryViewHolder(view)
            }
            SuggestionItemViewType.BROWSING_HISTORY.index -> {
                val view = inflater.inflate(R.layout.item_suggestion_web_page, parent, false)
                BookmarkViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_suggestion_suggestion, parent, false)
                SuggestionViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the last row hides its divider; with 5 rows, only position 4 gets hideDivider =
        // true.
        val isLast = (position == itemCount - 1)

        val data = items.getItem(position)
        // Every holder that implements SuggestionBinder gets the same callbacks. Delete wiring is
        // added below only for the two history holder types.
        if (holder is SuggestionBinder) {
            holder.bind(
                    suggestItem = data,
                    position = position,
                    onAddClick = onAddClick,
                    onItemClick = onItemClick,
                    onItemLongClick = onItemLongClick,
                    wordSupplier = wordSupplier,
                    hideDivider = isLast
            )
        }
        if (holder is HistoryItemViewHolder) {
            // The click deletes with animate = false, ends the holder's swipe state and then
            // redraws the whole list.
            holder.setDeleteClickListener({ _ ->
                removeSearchHistory(data as? SearchHistorySuggestion, position, animate = false)
                holder.finishSwipe()
                notifyDataSetChanged()
            })
        } else if (holder is BookmarkViewHolder) {
            holder.setOnDeleteClickListener({ _ ->
                removeBrowsingHistory(data as? BrowsingHistorySuggestion, position, animate = false)
                notifyDataSetChanged()
            })
        }
    }

    // Entry point of the SwipeDeleteAdapter contract. Negative positions such as
    // RecyclerView.NO_POSITION are ignored.
    override fun removeItem(position: Int) {
        if (position < 0) return
        val item = items.getItem(position)
        // Only the two history kinds are deletable. Any other item stays in the list, though the
        // list is still refreshed.
        when (item) {
            is SearchHistorySuggestion -> removeSearchHistory(item, position, animate = true)
            is BrowsingHistorySuggestion -> removeBrowsingHistory(item, position, animate = true)
        }
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun removeBrowsingHistory(suggestion: BrowsingHistorySuggestion?, position: Int, animate: Boolean) {
        // A null suggestion, as when the cast at the click site fails, makes this a no-op, and
        // onRemove is not called.
        suggestion ?: return
        // The in-memory removal runs first and synchronously, so the caller's refresh and the
        // isEmpty check below already see it. The delete by URL runs later on an io thread.
        items.remove(suggestion)
        // The Disposable is not kept, so the delete runs to completion regardless of the adapter's
        // lifetime.
        Completable.fromAction {
            BrowsingHistoryManager.getInstance(context).deleteHistoryByUrl(suggestion.payload.searchParameter.url)
        }
                .subscribeOn(Schedulers.io())
                .subscribe()
        onRemove(position, animate)
        // onHide fires once the last item is gone, letting the owner hide the panel.
        if (items.isEmpty) {
            onHide()
        }
    }

    @SuppressLint("CheckResult")
    private fun removeSearchHistory(suggestion: SearchHistorySuggestion?, position: Int, animate: Boolean) {
        suggestion ?: return
        items.remove(suggestion)
        // The word is removed from search history on an io thread. Completion is delivered on the
        // main thread, but the empty subscribe does nothing with it.
        Completable.fromAction {
            SearchHistory.removeWord(context, suggestion.payload.searchParameter.word)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        onRemove(position, animate)
        if (items.isEmpty) {
            onHide()
        }
    }
}
