/*
 * Builds the popup menu for sorting read-later entries, and sorts those entries. createSortMenu
 * fills a modal ListPopupWindow with this adapter over the CREATED and ALPHABETICAL options, and
 * ticks the option whose ordinal equals the current choice. A click reports the chosen SortType
 * and closes the popup. sortList returns a new list ordered by created time or by title. The
 * direction comes from OrderType, whose RIGHT and LEFT values give opposite directions for the two
 * sort types.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData

class SortReadLaterAdapter(
    context: Context,
    private val selectedPosition: Int,
    items: List<SortType>,
) : ArrayAdapter<SortReadLaterAdapter.SortType>(context, 0, items) {

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView and its FilterViewHolder tag when one is given; otherwise inflates
        // and tags a new row.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_filter_menu, parent, false).apply {
            tag = FilterViewHolder(this)
        }
        getItem(position)?.run {
            (view.tag as FilterViewHolder).bind(this, selectedPosition)
            val margin8 = context.resources.getDimensionPixelSize(R.dimen.margin8)
            val margin16 = context.resources.getDimensionPixelSize(R.dimen.margin16)
            // The first row gets margin16 top padding and the last row margin16 bottom padding;
            // all other edges get margin8. With two items, row 0 is 16/8 and row 1 is 8/16; a
            // single item gets margin16 on both.
            val topMargin = when (position) {
                0 -> margin16
                else -> margin8
            }
            val bottomMargin = when (position) {
                count - 1 -> margin16
                else -> margin8
            }
            view.setPadding(margin16, topMargin, margin16, bottomMargin)
        }
        return view
    }

    class FilterViewHolder(private val root: View) {
        private val checkImage = root.findViewById<ImageView>(R.id.image_check)
        private val titleText = root.findViewById<TextView>(R.id.text_menu_title)

        fun bind(filter: SortType, selectedPosition: Int) {
            // selectedPosition is compared with the SortType ordinal, not the list position. The
            // two match only while the items list keeps declaration order.
            if (filter.ordinal == selectedPosition) {
                checkImage.setImageResource(R.drawable.ic_check_black)
            } else {
                // The check is cleared explicitly because rows are reused.
                checkImage.setImageDrawable(null)
            }
            titleText.setText(filter.title)
        }
    }

    companion object {
        fun createSortMenu(
            context: Context,
            anchor: View,
            sortType: SortType,
            onSortTypeSelected: (SortType) -> Unit,
        ): ListPopupWindow {
            val popup = ListPopupWindow(context).apply {
                width = context.resources.getDimensionPixelSize(R.dimen.bookmark_filter_menu_width)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A modal popup receives all touch input, and a touch outside it dismisses it.
                isModal = true
                setDropDownGravity(Gravity.END)
                horizontalOffset = context.resources.getDimensionPixelSize(R.dimen.bookmark_other_horizontal_offset)
                verticalOffset = context.resources.getDimensionPixelSize(R.dimen.bookmark_filter_vertical_offset)
                setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_bookmark_filter_n))
                anchorView = anchor
            }
            val adapter = SortReadLaterAdapter(context, sortType.ordinal, listOf(SortType.CREATED, SortType.ALPHABETICAL))
            popup.setAdapter(adapter)
            // The item is read from the adapter by its position; dismiss runs even if that item is
            // null.
            popup.setOnItemClickListener { _, _, position, _ ->
                adapter.getItem(position)?.let {
                    onSortTypeSelected.invoke(it)
                }
                popup.dismiss()
            }
            return popup
        }

        fun sortList(
            list: List<YBrowserReadLaterData>,
            sortType: SortType,
            orderType: OrderType,
        ): List<YBrowserReadLaterData> {
            return when (sortType) {
                SortType.CREATED -> {
                    when (orderType) {
                        // For CREATED, RIGHT sorts oldest first (ascending getCreated) and LEFT
                        // sorts newest first.
                        OrderType.RIGHT -> list.sortedWith { a, b -> compareValues(a.getCreated(), b.getCreated()) }
                        OrderType.LEFT -> list.sortedWith { a, b -> compareValues(b.getCreated(), a.getCreated()) }
                    }
                }
                SortType.ALPHABETICAL -> {
                    when (orderType) {
                        // For ALPHABETICAL, RIGHT sorts titles descending and LEFT ascending.
                        // compareValues ranks null titles below any other title.
                        OrderType.RIGHT -> list.sortedWith { a, b -> compareValues(b.title, a.title) }
                        OrderType.LEFT -> list.sortedWith { a, b -> compareValues(a.title, b.title) }
                    }
                }
            }
        }
    }

    /**
     * title is the text FilterViewHolder shows in the menu row.
     */
    enum class SortType(@StringRes val title: Int, @StringRes val leftTitle: Int, @StringRes val rightTitle: Int) {
        CREATED(
            R.string.bookmark_order_created,
            R.string.bookmark_order_viewed_order_newest,
            R.string.bookmark_order_viewed_order_oldest
        ),
        ALPHABETICAL(
            R.string.bookmark_order_alphabetical,
            R.string.bookmark_order_alphabetical_ascending,
            R.string.bookmark_order_alphabetical_descending
        ),
        ;

        companion object {
            fun fromName(name: String): SortType {
                // Unknown names fall back to CREATED.
                return values().find { it.name == name } ?: CREATED
            }
        }

        fun isCreated(): Boolean {
            return this == CREATED
        }
    }

    enum class OrderType {
        RIGHT,
        LEFT,
        ;

        companion object {
            fun fromName(name: String): OrderType {
                // Unknown names fall back to LEFT, which is newest first for CREATED and ascending
                // for ALPHABETICAL.
                return values().find { it.name == name } ?: LEFT
            }
        }
    }
}
