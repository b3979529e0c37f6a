/*
 * Shows one RecyclerView row per washing-mark category, with the category title and a tinted mark
 * icon, and reports taps back through the callback with the item and its position. Lists are
 * submitted through ListAdapter, whose DiffUtil comparator decides which rows are kept, moved or
 * rebound.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMarkConfirmItem

class WashingMarkConfirmAdapter(
        val callback: (WashingMarkConfirmItem, Int) -> Unit
) : ListAdapter<WashingMarkConfirmItem, WashingMarkConfirmAdapter.WashingMarkViewHolder>(COMPARATOR) {
    override fun onBindViewHolder(holder: WashingMarkViewHolder, position: Int) {
        holder.bind(getItem(position), callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WashingMarkViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_washing_mark_confirm, parent, false)
                .let { WashingMarkViewHolder(it) }
    }

    class WashingMarkViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textName: TextView = view.findViewById(R.id.text_washing_mark)
        private val imageWashingMark: ImageView = view.findViewById(R.id.image_washing_mark)
        private val layoutWashingMark: View = view.findViewById(R.id.layout_washing_mark)

        fun bind(item: WashingMarkConfirmItem, callback: (WashingMarkConfirmItem, Int) -> Unit) {
            textName.setText(item.category.titleResId)

            val washingMark = item.mark
            // A missing mark falls back to the "none" icon; the tint and background below then
            // style it as either an alert or a disabled entry.
            @DrawableRes val icon = washingMark?.iconResId ?: R.drawable.ic_washing_mark_none
            var colorRes: Int = R.color.black
            var backgroundRes : Int = R.drawable.selector_washing_mark_button_gray
            // Three outcomes: a detected mark keeps the black tint on gray; no mark in a wash
            // category gets the alert color on red; no mark in any other category gets the
            // disabled color on gray.
            if (washingMark == null) {
                // 洗濯マークが無い場合、洗濯カテゴリなら警告色、それ以外は無効色にする。
                if (item.category.isWashCategory()) {
                    colorRes = R.color.camera_search_washing_mark_confirm_alert_n
                    backgroundRes = R.drawable.selector_washing_mark_button_red
                } else {
                    colorRes = R.color.disabled_text
                }
            }

            imageWashingMark.setImageResource(icon)
            imageWashingMark.setColorFilter(ContextCompat.getColor(view.context, colorRes))
            layoutWashingMark.setBackgroundResource(backgroundRes)
            layoutWashingMark.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it follows
                // later moves; it can be RecyclerView.NO_POSITION if the row was removed before
                // the click is handled.
                callback(item, adapterPosition)
            }
        }
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<WashingMarkConfirmItem>() {
            override fun areItemsTheSame(oldItem: WashingMarkConfirmItem, newItem: WashingMarkConfirmItem): Boolean {
                // Identity is category plus mark id, so swapping the mark in one category, say id
                // 3 for id 5, counts as a different item and is animated as a removal and an
                // insertion rather than a change.
                return oldItem.category == newItem.category && oldItem.mark?.id == newItem.mark?.id
            }

            override fun areContentsTheSame(oldItem: WashingMarkConfirmItem, newItem: WashingMarkConfirmItem): Boolean {
                // Relies on the item's equals; only items that compare equal skip rebinding.
                return oldItem == newItem
            }
        }
    }
}
