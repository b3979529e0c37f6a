/*
 * Holds ordered suggestions for position lookups; setItems swaps in a deduplicated copy.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

class SuggestionList {
    private val suggestItems: ArrayList<SuggestItem> = ArrayList()

    // Number of items to show, at most 20.
    val visibleCount: Int
        get() = if (suggestItems.size <= 20) suggestItems.size else 20

    fun clear() {
        suggestItems.clear()
    }

    fun getItemViewType(position: Int): Int {
        return getItem(position).viewType.index
    }

    /**
     * Indexes the full list, not only the first 20, and throws past its end.
     */
    fun getItem(position: Int): SuggestItem {
        return suggestItems[position]
    }

    val isEmpty: Boolean
        get() = suggestItems.isEmpty()

    fun remove(item: SuggestItem): Boolean {
        return suggestItems.remove(item)
    }

    /**
     * Clears first, so nothing earlier remains; 25 inputs with 3 repeats store 22, of which 20
     * count as visible.
     */
    fun setItems(items: Collection<SuggestItem>) {
        clear()
        suggestItems.addAll(SuggestionDeduplicator().deduplicate(items))
    }

    companion object
}
