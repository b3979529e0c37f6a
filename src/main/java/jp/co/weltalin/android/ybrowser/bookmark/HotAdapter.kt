/*
 * Shows a list of ViewHistory entries in a RecyclerView, with a checkbox on each row that is
 * visible only in selection mode. The adapter uses the caller's mutable list directly and keeps
 * selection state in each item's selected flag, so getCheckedItems, setAllChecked and the check
 * queries all read or write the items themselves. A tap on a row toggles its checkbox in selection
 * mode; outside it, taps and long presses pass the position to the OnItemActionListener. Favicons
 * come from the item's cache or from BrowsingHistoryManager.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory

class HotAdapter(context: Context, internal val items: MutableList<ViewHistory>) : RecyclerView.Adapter<HotAdapter.HotViewHolder>() {

    private val historyManager = BrowsingHistoryManager.getInstance(context)

    private var listener: OnItemActionListener? = null
    /**
     * setSelectionMode does not rebind rows, so checkbox visibility only changes after the caller
     * triggers a new bind.
     */
    internal var selectionMode: Boolean = false

    interface OnItemActionListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
        fun onSelectionChanged()
    }

    fun setListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return 0L
    }

    fun getItem(position: Int) = items[position]

    fun getCheckedItems(): List<ViewHistory> {
        return items.filter { it.selected }
    }

    fun setAllChecked(checked: Boolean) {
        getItems().forEach { it.selected = checked }
        // Rebinds every row so that the visible checkboxes match the flags just written.
        notifyDataSetChanged()
    }

    fun hasCheckedItems(): Boolean {
        return getItems().any { it.selected }
    }

    fun isAllChecked(): Boolean {
        // An empty list returns true here, because all over no items is true.
        return getItems().all { it.selected }
    }

    fun setSelectionMode(enabled: Boolean) {
        this.selectionMode = enabled
    }

    fun getSelectionMode(): Boolean {
        return selectionMode
    }

    inner class HotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.TextViewBookmarkListAtTitle)
        val faviconView: ImageView = view.findViewById(R.id.ImageViewBookmarkListAtFavicon)
        val checkBox: CheckBox = view.findViewById(R.id.checkbox_item)
    }

    fun getItems(): List<ViewHistory> {
        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_bookmark_list_hot, parent, false
        )
        return HotViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotViewHolder, position: Int) {

        val item = getItem(position)
        holder.titleView.text = item.title
        // The tag marks which item this holder currently shows, so the async favicon callback can
        // tell whether the holder was rebound meanwhile.
        holder.faviconView.tag = item
        holder.checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = item?.selected ?: false
        // Clears a recycled holder's old image so it never shows another item's favicon while this
        // one loads.
        holder.faviconView.setImageDrawable(null)

        when {
            // A cached favicon is shown at once. Otherwise it is fetched asynchronously, stored on
            // the item so later binds reuse it, then drawn into this holder if it still shows the
            // item.
            item.hasFavicon() -> item.favicon?.let { cached ->
                holder.faviconView.setImageBitmap(cached)
            } ?: historyManager.getFaviconAsync(item.url) { bitmap ->
                item.favicon = bitmap
                if (holder.faviconView.tag === item) {
                    holder.faviconView.setImageBitmap(bitmap)
                }
            }
            else -> {
                holder.faviconView.setImageResource(R.drawable.ic_speeddial)
            }
        }

        holder.itemView.setOnClickListener {
            if (selectionMode) {
                // Setting isChecked does not fire the checkbox's click listener. callOnClick runs
                // it explicitly, which writes the item's flag and notifies onSelectionChanged.
                holder.checkBox.isChecked = !holder.checkBox.isChecked
                holder.checkBox.callOnClick()
            } else {
                // The position is the one captured at bind time. This stays valid because every
                // list change here calls notifyDataSetChanged.
                listener?.onItemClick(position)
            }
        }

        holder.checkBox.setOnClickListener {
            // Copies the checkbox state into the item, which is where getCheckedItems and
            // isAllChecked read it.
            getItem(position)?.selected = holder.checkBox.isChecked
            listener?.onSelectionChanged()
        }

        holder.itemView.setOnLongClickListener {
            if (!selectionMode) {
                listener?.onItemLongClick(position)
            }
            // Returning true consumes the long press in both modes, so no ordinary click follows
            // it.
            true
        }
    }

    fun isEmpty(): Boolean { return items.isEmpty() }
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeSiteByUrl(url: String) {
        // Removes every entry whose url is equal, duplicates included.
        items.removeAll { it.url == url }
        notifyDataSetChanged()
    }

}
