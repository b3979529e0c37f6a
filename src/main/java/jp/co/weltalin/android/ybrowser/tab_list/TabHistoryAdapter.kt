/*
 * Shows browsing history as one flat list in which date header entries (ViewHistoryDate) come
 * before runs of entries that share a label. addHistory appends a batch sorted newest first and
 * inserts a header only when the label changes from the last one. removeByUrl deletes matching
 * entries through removeItemAt, which also drops a header left with no entries under it. Each row
 * uses one layout, and the holder shows either the date label or the entry section. Favicons load
 * asynchronously and are applied only if the image view still shows the same item.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.JapaneseDateFormatter
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.ViewHistoryDate
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkThumbnailBinder
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import java.util.Date

class TabHistoryAdapter(
    private val browserHistoryManager: BrowsingHistoryManager,
    private val onClickHistoryListener: OnHistoryClickListener
) : RecyclerView.Adapter<TabHistoryAdapter.TabHistoryViewHolder>() {
    /**
     * Holds headers and entries together, and indices here are the adapter positions.
     */
    private val items = ArrayList<ViewHistory>()
    private val dateFormatter = JapaneseDateFormatter()
    /**
     * Both labels are computed once at construction, so they reflect the day the adapter was
     * created.
     */
    private val todayMonthText = dateFormatter.formatDate(AppDateUtils.getToday())
    private val yesterdayMonthText = dateFormatter.formatDate(AppDateUtils.getDateDaysAgo(1))

    private fun formatDateLabel(context: Context, date: Date): String {
        var monthText = dateFormatter.formatDate(date)
        if (monthText == todayMonthText) {
            monthText = context.getString(R.string.today)
        } else if (monthText == yesterdayMonthText) {
            monthText = context.getString(R.string.yesterday)
        }
        return monthText
    }

    private fun appendHistory(context: Context, list: List<ViewHistory>) {
        // Continuing from the last existing header keeps a batch that starts on that date from
        // getting a duplicate header.
        var lastMonthText = items.filterIsInstance<ViewHistoryDate>().lastOrNull()?.date ?: "";
        // Only each batch is sorted. Example: a batch dated Mon, Mon, Sun yields header Mon, two
        // entries, header Sun, one entry. Items appended earlier are not re-sorted.
        for (history in list.sortedWith(HistoryDateComparator())) {
            val monthText = formatDateLabel(context, Date(history.lastVisitTime))
            if (lastMonthText != monthText) {
                items.add(ViewHistoryDate(monthText))
                lastMonthText = monthText
            }
            items.add(history)
        }
    }

    private fun isSeparatorAt(index: Int): Boolean {
        // An out-of-range index counts as a separator, so the list edges behave like headers.
        val item = items.getOrNull(index) ?: return true
        return item is ViewHistoryDate
    }

    // Also removes the date header when the removed entry was the only one under it.
    private fun removeItemAt(i: Int) {
        // Checked before removal, while the indices are still valid. Example: [H1, a, H2, b] with
        // b removed at 3 sees H2 at 2 and the end at 4, so H2 goes too.
        val removeHeader = ((isSeparatorAt(i - 1) && isSeparatorAt(i + 1)))
        items.removeAt(i)
        notifyItemRemoved(i)
        if (removeHeader) {
            // The header still sits at i-1 because removing index i only shifted the items after
            // it.
            items.removeAt(i - 1)
            notifyItemRemoved(i - 1)
        }
    }

    fun addHistory(context: Context, historyList: List<ViewHistory>) {
        if (historyList.isEmpty()) {
            return
        }

        // Captured before appending, so the notified range covers both the new headers and the new
        // entries.
        var startPosition = items.size
        appendHistory(context, historyList)
        notifyItemRangeInserted(startPosition, items.size - startPosition)
    }

    override fun onBindViewHolder(holder: TabHistoryViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHistoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_tab_history, parent, false)
        return TabHistoryViewHolder(itemView, browserHistoryManager, onClickHistoryListener)
    }

    fun clear() {
        val count = items.size
        items.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun removeByUrl(url: String) {
        // The list is rescanned after each removal because deleting an entry, and perhaps its
        // header, shifts every later index.
        var position = items.indexOfFirst { it.url == url }
        while (position >= 0) {
            removeItemAt(position)
            position = items.indexOfFirst { it.url == url }
        }
        notifyDataSetChanged()
    }

    interface OnHistoryClickListener {
        fun onHistoryClick(url: String)
        fun onHistoryLongClick(url: String, title: String)
    }

    class TabHistoryViewHolder(itemView: View, private val browserHistoryManager: BrowsingHistoryManager, private val onClickHistoryListener: OnHistoryClickListener) : RecyclerView.ViewHolder(itemView) {
        private val dateLabel = itemView.findViewById<TextView>(R.id.text_date_label)
        private val favicon = itemView.findViewById<ImageView>(R.id.img_favicon)
        private val titleText = itemView.findViewById<TextView>(R.id.text_page_title)
        private val urlText = itemView.findViewById<TextView>(R.id.text_page_url)
        private val itemLayout = itemView.findViewById<View>(R.id.layout_item_history)

        private fun setFavicon(imageView: ImageView, historyItem: ViewHistory) {
            // Holders are recycled, so the tag records which item this view shows now. A late
            // callback for an earlier item fails the identity check and is dropped.
            imageView.tag = historyItem
            if (!historyItem.hasFavicon) {
                imageView.setImageResource(R.drawable.ic_speeddial)
            } else {
                // Clears the previous row's icon while the new one loads.
                imageView.setImageDrawable(null)
                browserHistoryManager.getFaviconAsync(historyItem.url) { bitmap ->
                    if (imageView.tag === historyItem) {
                        BookmarkThumbnailBinder.bind(bitmap, imageView)
                    }
                }
            }
        }

        fun bind(historyItem: ViewHistory) {
            if (historyItem is ViewHistoryDate) {
                dateLabel.visibility = View.VISIBLE
                dateLabel.text = historyItem.date
                itemLayout.visibility = View.GONE
            } else {
                dateLabel.visibility = View.GONE
                itemLayout.visibility = View.VISIBLE
                // The listeners are reset on every bind so they capture the current item rather
                // than the one a recycled holder showed before.
                itemLayout.setOnClickListener {
                    onClickHistoryListener.onHistoryClick(historyItem.url)
                }
                itemLayout.setOnLongClickListener {
                    onClickHistoryListener.onHistoryLongClick(historyItem.url, historyItem.title)
                    true
                }
                titleText.text = historyItem.title
                urlText.text = historyItem.url
                setFavicon(favicon, historyItem)
            }
        }
    }

    class HistoryDateComparator : Comparator<ViewHistory> {
        override fun compare(first: ViewHistory, second: ViewHistory): Int {
            // The arguments are swapped so that a larger lastVisitTime sorts first, giving
            // newest-first order.
            return compareValues(second.lastVisitTime, first.lastVisitTime)
        }
    }

}
