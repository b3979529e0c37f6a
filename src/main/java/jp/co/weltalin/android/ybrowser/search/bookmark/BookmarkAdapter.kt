/*
 * Shows bookmark and history search hits in a RecyclerView, using one row layout for every item.
 * Each row gets its title, its URL and an icon picked by whether the item is a BookmarkItem. Its
 * click handlers first report the item's Type through tapCallback, then pass its URL on to the
 * loader or the long-click callback.
 */
package jp.co.weltalin.android.ybrowser.search.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.TitledItem
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

class BookmarkAdapter(
    context: Context,
    private val loaderCallback: (String) -> Unit,
    private val onLongClick: (BookmarkModule.Type, String) -> Unit,
    private val tapCallback: (BookmarkModule.Type) -> Unit
) : RecyclerView.Adapter<BookmarkViewHolder>() {

    /**
     * Rows are kept in arrival order. addItem and clearItems change the list without notifying
     * RecyclerView, so the owner must call notifyDataSetChanged after filling it, as
     * BookmarkModule.updateList does.
     */
    private val items: MutableList<TitledItem> = ArrayList(4)

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val suggestWebPageLayout = inflater.inflate(R.layout.item_suggestion_web_page, parent, false)
        return BookmarkViewHolder(suggestWebPageLayout)
    }

    override fun onBindViewHolder(viewHolder: BookmarkViewHolder, position: Int) {
        val item = items[position]
        viewHolder.setTitle(item.title)
        viewHolder.setUrl(item.url)
        // The listener captures the item bound at this moment, so a recycled row reports the item
        // it was last bound to.
        viewHolder.itemView.setOnClickListener {
            dispatchClick(item, loaderCallback)
        }
        viewHolder.itemView.setOnLongClickListener {
            dispatchLongClick(item, onLongClick)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        viewHolder.setResourceIcon(
            if (item is BookmarkItem) R.drawable.ic_star else R.drawable.ic_history_n
        )

        // Only the last row hides its divider, and this depends on every row being rebound after
        // items are added; otherwise the former last row keeps its hidden divider.
        if (position == itemCount - 1) {
            viewHolder.hideDivider()
        } else {
            viewHolder.showDivider()
        }
    }

    fun addItem(data: TitledItem) {
        items.add(data)
    }

    fun clearItems() {
        items.clear()
    }

    private fun dispatchClick(item: TitledItem, loader: (String) -> Unit) {
        tapCallback(typeOf(item))
        // A null URL reaches the loader as an empty string.
        loader(item.url ?: "")
    }

    private fun dispatchLongClick(item: TitledItem, callback: (BookmarkModule.Type, String) -> Unit) {
        val type = typeOf(item)
        tapCallback(type)
        callback(type, item.url ?: "")
    }

    private fun typeOf(item: TitledItem): BookmarkModule.Type {
        return if (item is BookmarkItem) BookmarkModule.Type.BOOKMARK else BookmarkModule.Type.HISTORY
    }
}
