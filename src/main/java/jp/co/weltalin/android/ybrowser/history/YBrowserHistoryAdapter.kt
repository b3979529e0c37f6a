/*
 * Feeds a RecyclerView with browsing history, putting ViewHistoryDate header rows between entries
 * from different days, so historyData holds both kinds of row in display order. addHistories
 * appends a page of entries and adds headers by comparing each entry's formatted date with the
 * previous one, starting from the last row already shown. removeByUrl drops an entry, and also its
 * header when the entry was alone under it. Entry rows load favicons, sometimes asynchronously,
 * and ignore results that arrive after the holder shows another entry. Clicks, long clicks and
 * checkbox toggles report to HistoryCallback, and selectionMode switches taps from opening an
 * entry to selecting it.
 */
package jp.co.weltalin.android.ybrowser.history

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.JapaneseDateFormatter
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.ViewHistoryDate
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkThumbnailBinder
import jp.co.weltalin.android.ybrowser.util.DateFormats

class YBrowserHistoryAdapter(private val context: Context,
                             private var historyData: MutableList<ViewHistory>,
                             val callback: HistoryCallback
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, rows show their checkbox and a tap toggles selection; rows pick up a change only
     * when they are bound again.
     */
    @JvmField var selectionMode = false
    /**
     * index is the view type value that getItemViewType returns and onCreateViewHolder matches.
     */
    enum class Type(val index: Int) {
        DATE(0), LIST(1)
    }
    fun addHistories(histories: List<ViewHistory>) {
        if (histories.isEmpty()) {
            return
        }
        // New rows begin after the current last row, so only the appended range is announced.
        val startPosition = this.historyData.size
        val items = insertDateHeaders(histories)
        this.historyData.addAll(items)
        notifyItemRangeInserted(startPosition, items.size)
    }
    fun clear() {
        // Assigns a new list instead of clearing the old one, so the list passed to the
        // constructor is left as it was; lastHistoryTime then falls back to 0.
        historyData = ArrayList()
        notifyDataSetChanged()
    }
    fun removeByUrl(url: String) {
        val index = indexOfUrl(url)
        if (index < 0) {
            return
        }
        // The entry is removed before its header so that index - 1 still points at the header.
        // Example: header at 4 and a lone entry at 5 remove row 5, then row 4, and announce 2 rows
        // from 4.
        if (isSingleItemGroup(index)) {
            historyData.removeAt(index)
            historyData.removeAt(index - 1)
            notifyItemRangeRemoved(index - 1, 2)
        } else {
            historyData.removeAt(index)
            notifyItemRemoved(index)
        }
    }
    override fun getItemCount(): Int {
        return historyData.size
    }
    override fun getItemViewType(position: Int): Int {
        return if (historyData[position] is ViewHistoryDate) {
            Type.DATE.index
        } else {
            Type.LIST.index
        }
    }
    /**
     * Filters every row by its selected flag, header rows included.
     */
    fun getSelectedItems() = historyData.filter{ it.selected }
    fun hasSelectedItems() = historyData.any { it.selected }
    /**
     * Headers are left out so they never block the all-selected state; with no entries at all,
     * all() on the empty list returns true.
     */
    fun isAllSelected() = historyData.filter { it !is ViewHistoryDate }.all { it.selected }
    fun isEmpty() = historyData.isEmpty()
    /**
     * The holder type comes from getItemViewType, so a DateViewHolder is only bound at a
     * ViewHistoryDate position and the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = historyData[position]
        if (holder is HistoryListViewHolder) {
            holder.bindData(item)
        } else if (holder is DateViewHolder) {
            val dateItem = item as ViewHistoryDate
            holder.setDate(dateItem.date)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Type.LIST.index) {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_history_list_at, parent, false)
            return HistoryListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.header_history_list, parent, false)
            return DateViewHolder(view)
        }
    }
    fun setAllSelected(selected: Boolean) {
        // Headers are skipped, and the whole list is rebound so every visible checkbox shows the
        // new state.
        historyData.filter { it !is ViewHistoryDate }.forEach { it.selected = selected }
        notifyDataSetChanged()
    }
    // Puts a date header before each entry whose date differs from the one before it,
    // starting from the date of the last entry already in the list.
    private fun insertDateHeaders(histories: List<ViewHistory>): List<ViewHistory> {
        val items: MutableList<ViewHistory> = mutableListOf()
        val formatter = JapaneseDateFormatter()
        // With an empty list the starting date is the date of time 0, so the first entry gets a
        // header unless it falls on that same day; an appended page continuing the last shown day
        // gets no repeated header.
        var lastDate: String = formatter.formatDateFromMillis(lastHistoryTime)
        for (history in histories) {
            val date = formatter.formatDateFromMillis(history.lastVisitTime)
            if (lastDate != date) {
                items.add(ViewHistoryDate(date))
                lastDate = date
            }
            items.add(history)
        }
        return items
    }
    /**
     * Scans in order and returns the first row whose url matches, or -1 when none does.
     */
    private fun indexOfUrl(url: String): Int {
        historyData.forEachIndexed { index, item ->
            if (url == item.url) {
                return index
            }
        }
        return -1
    }
    /**
     * Gives null for entries without a favicon and the stored bitmap when there is one; otherwise
     * it fetches through BrowsingHistoryManager and stores the result on the entry before calling
     * back, so later binds skip the fetch.
     */
    private fun getBitmapIcon(history: ViewHistory, iconCallback: (Bitmap?) -> Unit) {
        if (!history.hasFavicon()) {
            iconCallback.invoke(null)
        } else {
            val bitmap = history.favicon
            if (bitmap != null) {
                iconCallback.invoke(bitmap)
            } else {
                BrowsingHistoryManager.getInstance(context).getFaviconAsync(history.url) { icon ->
                    history.favicon = icon
                    iconCallback.invoke(icon)
                }
            }
        }
    }
    private val lastHistoryTime: Long
        get() = if (historyData.size == 0) {
            0L
        } else {
            historyData[historyData.size - 1].lastVisitTime
        }
    // True when the entry at index is the only one under its date header.
    private fun isSingleItemGroup(index: Int): Boolean {
        return (historyData[index - 1] is ViewHistoryDate &&
                (index == historyData.size - 1 || historyData[index + 1] is ViewHistoryDate))
    }
    private inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var dateHeader: TextView = itemView.findViewById(R.id.text_history_list_section_header)
        fun setDate(dateString: String) {
            dateHeader.text = dateString
        }
    }
    inner class HistoryListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView: TextView = itemView.findViewById(R.id.text_history_list_title)
        private var urlView: TextView = itemView.findViewById(R.id.text_history_list_url)
        var favicon: ImageView = itemView.findViewById(R.id.image_history_list_favicon)
            private set
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox_item)
        private val timeView: TextView = itemView.findViewById(R.id.text_history_list_time)
        /**
         * Records which entry this holder shows now, so an asynchronous favicon result can be
         * checked against it.
         */
        private var boundData: ViewHistory? = null
        fun bindData(data: ViewHistory) {
            titleView.text = data.title
            val uri = Uri.parse(data.url)
            var hostUrl = uri.host
            // Shows only the scheme and host with a trailing slash; the path, query and fragment
            // of the URL are dropped.
            hostUrl = uri.scheme + "://" + hostUrl + "/"
            urlView.text = hostUrl
            boundData = data
            // Clears the previous entry's icon so a recycled holder shows nothing while the
            // favicon loads.
            favicon.setImageDrawable(null)
            // The identity check drops a late favicon if the holder has been rebound to another
            // entry in the meantime.
            getBitmapIcon(data) { bitmap ->
                if (boundData === data) {
                    BookmarkThumbnailBinder.bind(bitmap, favicon)
                }
            }
            checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
            checkBox.isChecked = data.selected
            // Visit times are always shown in Tokyo time, whatever the device's time zone is.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
            calendar.timeInMillis = data.lastVisitTime
            val format = DateFormats().hourMinuteFormat
            timeView.text = format.format(calendar.time)
            // In selection mode a tap flips the checkbox and then runs its click listener by hand,
            // because setting isChecked alone does not run it; this keeps data.selected and the
            // callback in step.
            itemView.setOnClickListener {
                if (selectionMode) {
                    checkBox.isChecked = !checkBox.isChecked
                    checkBox.callOnClick()
                } else {
                    callback.onItemClick(data)
                }
            }
            // Copies the checkbox state into the entry, then tells the callback that the selection
            // changed.
            checkBox.setOnClickListener {
                data.selected = checkBox.isChecked
                callback.onSelectionChanged()
            }
            // Returns true so the long press is consumed in both modes, but reports it to the
            // callback only outside selection mode.
            itemView.setOnLongClickListener {
                if (!selectionMode) {
                    callback.onItemLongClick(data)
                }
                true
            }
        }
    }
    /**
     * Receives row events; onSelectionChanged fires after an entry's selected flag has been
     * updated.
     */
    interface HistoryCallback {
        fun onItemClick(history: ViewHistory)
        fun onItemLongClick(history: ViewHistory)
        fun onSelectionChanged()
    }

    companion object
}
