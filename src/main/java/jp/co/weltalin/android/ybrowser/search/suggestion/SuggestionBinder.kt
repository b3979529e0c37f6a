/*
 * Contract for filling one row from an item, its position, click callbacks, a supplier of the
 * current word and a divider flag.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

interface SuggestionBinder {
    fun bind(
        suggestItem: SuggestItem,
        position: Int,
        onAddClick: (String) -> Unit,
        onItemClick: (SuggestItem, Int) -> Unit,
        onItemLongClick: (SuggestItem, Int) -> Unit,
        wordSupplier: () -> String,
        hideDivider: Boolean
    )
}
