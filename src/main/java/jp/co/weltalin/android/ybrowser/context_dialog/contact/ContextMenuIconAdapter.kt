/*
 * Shows context menu rows in a RecyclerView, each with a start icon, a text label and an optional
 * divider line. setItems replaces the whole backing list and refreshes every row. Taps are
 * resolved to the item at the holder's current position and passed to onItemClick.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContextMenuImageItemBinding

class ContextMenuIconAdapter(val onItemClick: (ContextMenuIconItem) -> Unit) :
    RecyclerView.Adapter<ContextMenuIconAdapter.ItemViewHolder>() {
    private val items = mutableListOf<ContextMenuIconItem>()
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Positions outside the list leave the holder unbound instead of throwing.
        val item = items.getOrNull(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ContextMenuImageItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the list rather than appending; passing an empty list clears the menu.
     */
    fun setItems(newItems: List<ContextMenuIconItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(binding: ContextMenuImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val textView: TextView = binding.tvText
        private val groupLine: View = binding.groupLine

        /**
         * One listener per holder, set once. The item is looked up by adapterPosition at tap time,
         * so a recycled holder reports its current row, and a holder with no position (-1) gets
         * null and the tap is ignored.
         */
        init {
            itemView.setOnClickListener {
                onItemClick(items.getOrNull(adapterPosition) ?: return@setOnClickListener)
            }
        }

        fun bind(item: ContextMenuIconItem) {
            groupLine.visibility = if (item.hasDivider) View.VISIBLE else View.GONE
            textView.text = textView.context.getString(item.stringResId)
            // The icon goes on the start side at its intrinsic size; 0 leaves the other three
            // sides empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.drawableResId, 0, 0, 0)
        }
    }
}
