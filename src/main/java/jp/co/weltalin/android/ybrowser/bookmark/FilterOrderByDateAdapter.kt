/*
 * Builds the popup menu for choosing between newest-first and oldest-first ordering, and sorts
 * view history by last visit time. `createFilterMenu` makes an anchored, modal `ListPopupWindow`
 * backed by this adapter. Each row is bound through a holder cached in the view's tag, and the
 * current choice is checked. A click passes the chosen `FilterType` to the caller's callback and
 * dismisses the popup. `orderByDate` applies the same `FilterType` to a list of `ViewHistory`
 * entries.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory

class FilterOrderByDateAdapter(context: Context,
                                        private val selectedIndex: Int,
                                        items: List<FilterType>)
    : ArrayAdapter<FilterOrderByDateAdapter.FilterType>(context, 0, items) {

    /**
     * Each value pairs a menu label resource with an ordering keyword string.
     */
    enum class FilterType(@StringRes val title: Int, val query: String) {
        NEWEST(R.string.bookmark_order_viewed_order_newest, "DESC"),
        OLDEST(R.string.bookmark_order_viewed_order_oldest, "ASC");

        companion object {
            /**
             * name からFilterTypeのインスタンスを返します。
             * @param name String
             * @return FilterType
             */
            @JvmStatic
            fun findByName(name: String): FilterType {
                // Any name that matches no constant falls back to NEWEST, so "OLDEST" gives OLDEST
                // but "foo" gives NEWEST.
                return values().find { name == it.name } ?: NEWEST
            }
        }
    }

    class FilterViewHolder(private val root: View) {
        private val checkImage: ImageView = root.findViewById(R.id.image_check)
        private val titleText: TextView = root.findViewById(R.id.text_menu_title)

        fun bind(filter: FilterType, selectedIndex: Int) {
            // The check is matched against the enum ordinal, not the row position, so
            // `selectedIndex` must be an ordinal.
            if (filter.ordinal == selectedIndex) {
                checkImage.setImageResource(R.drawable.ic_check_black)
            } else {
                checkImage.setImageDrawable(null)
            }
            titleText.setText(filter.title)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row gets its holder stored in the tag, and a recycled row reuses the holder
        // already there.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_filter_menu, parent, false).apply {
            tag = FilterViewHolder(this)
        }
        getItem(position)?.run {
            (view.tag as FilterViewHolder).bind(this, selectedIndex)
            val spacingSmall = context.resources.getDimensionPixelSize(R.dimen.margin8)
            val spacingLarge = context.resources.getDimensionPixelSize(R.dimen.margin16)
            // The first row gets the large top padding and the last row the large bottom padding,
            // with small padding elsewhere. With two items, row 0 is padded large/small on
            // top/bottom and row 1 small/large.
            view.setPadding(spacingLarge, if (position == 0) spacingLarge else spacingSmall, spacingLarge, if (position == count - 1) spacingLarge else spacingSmall)
        }
        return view
    }

    companion object {
        /**
         * 期間順ソートで使用する並び替えメニューを生成
         * @param context Context
         * @param anchorView View 左右の位置合わせに使用
         * @param selectedItem FilterType 現在選択されている並び替え順
         * @return ListPopupWindow ポップアップで使用するListPopupWindow
         */
        @JvmStatic
        fun createFilterMenu(context: Context, anchorView: View,
                             selectedItem: FilterType, onFilterSelected: (FilterType) -> Unit): ListPopupWindow {
            return ListPopupWindow(context).apply {
                width = context.resources.getDimensionPixelSize(R.dimen.bookmark_filter_menu_width)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                horizontalOffset = context.resources.getDimensionPixelSize(R.dimen.bookmark_other_horizontal_offset)
                verticalOffset = context.resources.getDimensionPixelSize(R.dimen.bookmark_filter_vertical_offset)
                setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_bookmark_filter_n))
                this.anchorView = anchorView
                isModal = true
                setDropDownGravity(Gravity.END)

                // The list order matches the enum order here, so row positions equal ordinals.
                val adapter = FilterOrderByDateAdapter(context, selectedItem.ordinal, listOf(FilterType.NEWEST, FilterType.OLDEST))
                setAdapter(adapter)
                setOnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
                    adapter.getItem(position)?.run {
                        onFilterSelected(this)
                    }
                    // The popup closes after every click, even when no item is found at that
                    // position.
                    dismiss()
                }
            }
        }

        /**
         * Returns a new sorted list and leaves the input unchanged. Visit times 5, 9 and 2 come
         * out as 9, 5, 2 for NEWEST and 2, 5, 9 for OLDEST, and equal times keep their input
         * order.
         */
        fun orderByDate(list: List<ViewHistory>, filterType: FilterType): List<ViewHistory> {
            val comparator: Comparator<ViewHistory> = when (filterType) {
                FilterType.NEWEST -> compareByDescending { it.lastVisitTime }
                FilterType.OLDEST -> compareBy { it.lastVisitTime }
            }

            return list.sortedWith(comparator)
        }
    }
}
