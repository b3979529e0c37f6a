/*
 * Feeds a RecyclerView with the washing marks of one category, where a null entry is a valid item
 * drawn with the ic_washing_mark_none icon. Each position gets its view type by comparing its item
 * with the mark passed in at construction. The matching row uses the selected layout and holder.
 * Every other row uses the normal layout, and tapping its card passes that row's item to callback.
 * Selected rows get no click listener, so tapping the current choice does nothing. Items arrive
 * through submitList and are diffed with COMPARATOR.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark

class WashingMarkEditAdapter(
    private val selectedWashingMark: WashingMark?,
    val callback: (WashingMark?) -> Unit) : ListAdapter<WashingMark?, RecyclerView.ViewHolder>(COMPARATOR) {

    /**
     * getItemViewType returns these index values and onCreateViewHolder compares against them, so
     * they must stay distinct.
     */
    enum class ViewType(val index: Int) {
        NORMAL(0),
        SELECTED(1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WashingMarkViewHolder) {
            val item = getItem(position)
            holder.bind(item)
            holder.cardWashing.setOnClickListener { callback(item) }
        } else if (holder is WashingMarkSelectedViewHolder) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.SELECTED.index) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_washing_mark_edit_selected, parent, false)
            WashingMarkSelectedViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_washing_mark_edit, parent, false)
            WashingMarkViewHolder(view)
        }
    }

    /**
     * The comparison uses ==, so when the selected mark is null, the null "no mark" entry is the
     * row drawn as selected.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item == selectedWashingMark) {
            true -> ViewType.SELECTED.index
            false -> ViewType.NORMAL.index
        }
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<WashingMark?>() {
            override fun areItemsTheSame(oldItem: WashingMark, newItem: WashingMark): Boolean =
                oldItem?.id == newItem?.id

            override fun areContentsTheSame(oldItem: WashingMark, newItem: WashingMark): Boolean =
                oldItem === newItem
        }
    }

    /**
     * Holder for unselected rows; cardWashing is public so onBindViewHolder can attach the tap
     * listener to it.
     */
    class WashingMarkViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val imageWashing = view.findViewById<ImageView>(R.id.image_washing)
        val cardWashing = view.findViewById<CardView>(R.id.card_washing_mark)

        fun bind(mark: WashingMark?) {
            // A null mark, the "no mark" entry, falls back to the ic_washing_mark_none drawable.
            val iconResId = mark?.iconResId ?: R.drawable.ic_washing_mark_none
            imageWashing.setImageResource(iconResId)
        }
    }

    /**
     * Holder for the selected row; it looks up image_washing_mark because it is inflated from
     * item_washing_mark_edit_selected.
     */
    class WashingMarkSelectedViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val imageWashing = view.findViewById<ImageView>(R.id.image_washing_mark)

        fun bind(mark: WashingMark?) {
            val iconResId = mark?.iconResId ?: R.drawable.ic_washing_mark_none
            imageWashing.setImageResource(iconResId)
        }
    }
}
