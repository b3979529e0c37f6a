/*
 * Supplies the rows of a sort-order menu, one row per SortOrderType added, and shows a check mark
 * on the row equal to the type passed at construction. Rows reuse convertView and keep a
 * FilterMenuHolder in the view tag, so the child views are looked up only once per inflated row.
 * Padding depends on the row's position, which gives the list larger margins at its top and
 * bottom.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R

class FilterMenuAdapter(
    context: Context,
    private val sortOrderType: SortOrderType
) : ArrayAdapter<SortOrderType>(context, 0) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun add(sortOrderType: SortOrderType?) {
        // A null passed to add is dropped silently, so it never reaches the list.
        sortOrderType ?: return
        super.add(sortOrderType)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A holder is attached only when a row is inflated. Recycled rows already carry theirs, so
        // the tag cast below holds for every row this adapter creates.
        val view = convertView ?: inflater.inflate(R.layout.item_filter_menu, parent, false).apply {
            tag = FilterMenuHolder(this)
        }
        getItem(position)?.also {
            (view.tag as FilterMenuHolder).bind(it, sortOrderType)
            val marginS = context.resources.getDimensionPixelSize(R.dimen.margin8)
            val marginM = context.resources.getDimensionPixelSize(R.dimen.margin16)
            // Inner rows get margin8 above and below. The first row gets margin16 on top and the
            // last row gets margin16 on the bottom. With a single item, that row is both first and
            // last, so it gets margin16 on all four sides.
            view.setPadding(
                marginM, if (position == 0) marginM else marginS,
                marginM, if (position == count-1) marginM else marginS
            )
        }
        return view
    }

    private class FilterMenuHolder(convertView: View) {
        private val checkImage: ImageView = convertView.findViewById(R.id.image_check)
        private val titleView: TextView = convertView.findViewById(R.id.text_menu_title)
        private val subTitleView: TextView = convertView.findViewById(R.id.text_menu_title_sub)

        fun bind(sortOrderType: SortOrderType, sortOrderTypeCurrent: SortOrderType) {
            if (sortOrderTypeCurrent == sortOrderType) {
                checkImage.setImageResource(R.drawable.ic_check_black)
            } else {
                // The image is cleared explicitly because a recycled row may still show the check
                // mark from an earlier item.
                checkImage.setImageDrawable(null)
            }
            titleView.setText(sortOrderType.title)
            // The subtitle is hidden first and shown again only when subTitle is non-null, so a
            // reused row never keeps an old subtitle.
            subTitleView.visibility = View.GONE

            sortOrderType.subTitle?.also {
                subTitleView.setText(it)
                subTitleView.visibility = View.VISIBLE
            }
        }
    }
}
