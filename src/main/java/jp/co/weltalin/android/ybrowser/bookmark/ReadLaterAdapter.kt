/*
 * Turns a shared, mutable list of read-later entries into RecyclerView rows, each with a square
 * thumbnail, a title with the search match highlighted, and an optional created date. The list
 * passed in is changed in place by the replace, clear, update and remove methods, and each change
 * is followed by the matching notify call. Selection is stored on each item. Bulk selection also
 * writes directly into the holders recorded in boundHolders, so rows on screen update without a
 * rebind. Thumbnails arrive through a callback and are applied only after the row is laid out,
 * because their size comes from the row's measured width.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.calendar.JapaneseDateFormatter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.util.DimensionUtils

@SuppressLint("NotifyDataSetChanged")
class ReadLaterAdapter(
    private val activity: FragmentActivity,
    val listReadLaterData: MutableList<YBrowserReadLaterData>,
    private val onOpen: (Int, YBrowserReadLaterData) -> Unit,
    private val onMenu: (YBrowserReadLaterData) -> Unit,
    private val onItemCheckedChange: () -> Unit,
    private val shouldShowDate: Boolean
) : RecyclerView.Adapter<ReadLaterAdapter.ViewHolder>() {

    companion object

    /**
     * Every holder bound at least once is added here on each bind. clearAll empties it, and
     * removeItem prunes it per item, so setAllSelected can reach the rows that are on screen.
     */
    private val boundHolders = HashSet<ViewHolder>()
    var isSelectionMode = false
        private set
    /**
     * Set only by updateSearch with a non-empty query. clearAll does not reset it, so the last
     * match can still be highlighted in later titles.
     */
    private var searchQuery = ""
    /**
     * Created once and then reused for every row without a thumbnail, so its size comes from
     * whichever row first needed it.
     */
    private var blankBitmap: Bitmap? = null

    private fun replaceItems(newItems: List<YBrowserReadLaterData>) {
        listReadLaterData.clear()
        listReadLaterData.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * A null or empty query empties the list instead of restoring it. Otherwise the filtered items
     * replace the whole contents.
     */
    fun updateSearch(query: String?, filtered: List<YBrowserReadLaterData>) {
        if (query.isNullOrEmpty()) {
            clearAll()
            return
        }
        replaceItems(filtered)
        searchQuery = query
    }

    fun updateItem(item: YBrowserReadLaterData?) {
        if (item == null) return
        // Items are matched by row id rather than equality, so a fresh copy replaces the stale
        // entry. An item that is not in the list is ignored.
        val index = listReadLaterData.indexOfFirst { it.getRowId() == item.getRowId() }
        if (index == -1) return
        listReadLaterData[index] = item
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int = listReadLaterData.size

    /**
     * Entering selection mode keeps existing flags, while leaving it clears every flag. A full
     * notify is needed because checkbox visibility changes on every row.
     */
    fun toggleSelectionMode() {
        isSelectionMode = !isSelectionMode
        if (!isSelectionMode) {
            listReadLaterData.forEach { it.setSelected(false) }
        }
        notifyDataSetChanged()
    }

    /**
     * Writes the flag to both the data and the holders already bound, then notifies the listener
     * once for the whole batch.
     */
    fun setAllSelected(selected: Boolean) {
        listReadLaterData.forEach { it.setSelected(selected) }
        for (holder in boundHolders) {
            holder.checkBox.isChecked = selected
            holder.itemView.isSelected = selected
            holder.thumbnailView.alpha = alphaFor(selected)
        }
        onItemCheckedChange.invoke()
    }

    fun getSelectedItems(): List<YBrowserReadLaterData> =
        listReadLaterData.filter { it.isSelected }

    fun hasSelection(): Boolean = listReadLaterData.any { it.isSelected }

    fun isAllSelected(): Boolean = listReadLaterData.all { it.isSelected }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listReadLaterData.getOrNull(position) ?: return
        // The thumbnail may be delivered through this callback, so it is applied through
        // applyThumbnail only when the row already has a measured width.
        item.getThumbnail(activity) { thumbnail ->
            val view = holder.itemView
            // The thumbnail is sized from the item's measured width, so wait for layout if needed.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                applyThumbnail(holder, thumbnail)
            } else {
                // The listener removes itself on its first call, so the thumbnail is applied once
                // per wait.
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        applyThumbnail(holder, thumbnail)
                    }
                })
            }
        }
        holder.itemView.isSelected = item.isSelected
        holder.checkBox.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = item.isSelected
        holder.thumbnailView.alpha = alphaFor(item.isSelected)
        holder.bindItem(item)
        holder.bindClickListeners()
        // The title is rebuilt on every bind, so a new search query shows up when rows are rebound
        // after the notify.
        holder.titleView.text = highlightText(holder.itemView.context, item.title)
        holder.dateView.visibility = if (shouldShowDate) View.VISIBLE else View.GONE
        holder.dateView.text =
            activity.getString(R.string.read_later_time, JapaneseDateFormatter().formatDateFromMillis(item.getCreated()))
        boundHolders.add(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bookmark_read_later, parent, false)
        return ViewHolder(itemView)
    }

    fun clearAll() {
        listReadLaterData.clear()
        boundHolders.clear()
        notifyDataSetChanged()
    }

    fun removeItem(item: YBrowserReadLaterData) {
        // The index is read before removal, so notifyItemRemoved gets the position the item held.
        val index = listReadLaterData.indexOf(item)
        listReadLaterData.remove(item)
        boundHolders.removeIf { it.boundItem == item }
        notifyItemRemoved(index)
    }

    private fun applyThumbnail(holder: ViewHolder, thumbnail: Bitmap?) {
        val noThumbnail = thumbnail == null
        holder.headerView.visibility = if (noThumbnail) View.VISIBLE else View.GONE
        holder.noImageView.visibility = if (noThumbnail) View.VISIBLE else View.GONE

        // With no thumbnail, the header and no-image layouts are shown over a shared white square.
        if (noThumbnail) {
            holder.thumbnailView.setImageBitmap(createBlankBitmap(holder))
        } else if (thumbnail != null) {
            // Crops the top-left square whose side is the shorter dimension and scales it with the
            // matrix. For example, a 600x400 thumbnail and a 296px target give a 400x400 crop
            // scaled to about 296x296.
            val size = thumbnail.width.coerceAtMost(thumbnail.height)
            val scaled = Bitmap.createBitmap(
                thumbnail, 0, 0, size, size, createScaleMatrix(thumbnail, holder), true
            )
            holder.thumbnailView.setImageBitmap(scaled)
        }
    }

    /**
     * Selected rows show their thumbnail at 40 percent opacity, both on bind and on every toggle.
     */
    private fun alphaFor(isSelected: Boolean) = if (isSelected) 0.4f else 1.0f

    private fun createBlankBitmap(holder: ViewHolder): Bitmap {
        val cached = blankBitmap
        if (cached != null) return cached
        val size = calculateThumbnailSize(holder)
        // RGB_565 has no alpha channel, which is enough for a plain white fill.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        val paint = Paint().apply { color = Color.WHITE }
        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        blankBitmap = bitmap
        return bitmap
    }

    private fun createScaleMatrix(original: Bitmap, holder: ViewHolder): Matrix {
        // The scale is based on the crop size, the shorter side. For example, a 296px target and
        // a 600x400 thumbnail give a scale of 0.74.
        val scale = calculateThumbnailSize(holder).toFloat() / original.width.coerceAtMost(original.height)
        return Matrix().apply { postScale(scale, scale) }
    }

    private fun calculateThumbnailSize(holder: ViewHolder): Int {
        // Subtracts the truncated pixel value of 1dp on each side. For example, if 1dp converts to
        // 2px and the row measures 300px, the size is 296.
        val border = DimensionUtils.dpToPx(1f, holder.itemView.context).toInt() * 2
        return holder.itemView.measuredWidth - border
    }

    private fun highlightText(context: Context, original: String): Spannable {
        val spannable = SpannableString(original)
        // Only the first case-insensitive match is coloured. With an empty query, indexOf returns
        // 0 and the span has zero length, so nothing visible is highlighted.
        val startIndex = original.indexOf(searchQuery, ignoreCase = true)
        if (startIndex != -1) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_n)),
                startIndex,
                startIndex + searchQuery.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * An inner class, so the click handlers can read isSelectionMode and call the adapter's
     * callbacks and alphaFor.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.image_read_later_thumb_nail)
        val titleView: TextView = itemView.findViewById(R.id.text_read_later_title)
        val dateView: TextView = itemView.findViewById(R.id.text_read_later_date)
        val headerView: View = itemView.findViewById(R.id.layout_no_Image_header)
        val noImageView: View = itemView.findViewById(R.id.layout_no_image)
        private val thumbnailLayout: FrameLayout = itemView.findViewById(R.id.layout_thumbnail)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox_read_later)
        var boundItem: YBrowserReadLaterData? = null
            private set

        fun bindItem(item: YBrowserReadLaterData) {
            boundItem = item
        }

        fun bindClickListeners() {
            // The listeners capture the item bound at this moment, and every rebind replaces them
            // with ones for the new item.
            val item = boundItem ?: return
            // The checkbox has already toggled its own checked state, so only the item flag, row
            // selection and alpha are synced here.
            checkBox.setOnClickListener {
                item.setSelected(!item.isSelected)
                itemView.isSelected = item.isSelected
                thumbnailView.alpha = alphaFor(item.isSelected)
                onItemCheckedChange.invoke()
            }
            thumbnailLayout.setOnClickListener {
                if (isSelectionMode) {
                    item.setSelected(!item.isSelected)
                    itemView.isSelected = item.isSelected
                    // Unlike the checkbox path, a thumbnail tap must set the checkbox state
                    // itself.
                    checkBox.isChecked = item.isSelected
                    thumbnailView.alpha = alphaFor(item.isSelected)
                    onItemCheckedChange.invoke()
                } else {
                    // Passes the holder's current adapter position, which can differ from the
                    // position it was bound at.
                    onOpen.invoke(adapterPosition, item)
                }
            }
            thumbnailLayout.setOnLongClickListener {
                // In selection mode this returns false, so the long press is not consumed and no
                // menu opens.
                if (isSelectionMode) false else { onMenu.invoke(item); true }
            }
        }
    }
}
