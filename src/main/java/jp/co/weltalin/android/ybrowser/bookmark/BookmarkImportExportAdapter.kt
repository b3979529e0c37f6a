/*
 * Supplies list rows for bookmark import and export entries, read from a string-array resource.
 * getView reuses convertView when one is given; otherwise it inflates a row and stores a
 * ViewHolder in its tag, then binds the text. bind picks the subtitle, the trailing icon and the
 * padding by comparing the row text with specific string resources, so the array entries must
 * equal those strings for styling to apply. A row matching none of them keeps the subtitle
 * visibility and padding left by the row the recycled view last showed.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

internal class BookmarkImportExportAdapter(context: Context) : ArrayAdapter<String>(context, 0) {

    private val inflater = LayoutInflater.from(context)
    private val bookmarkImportExport = context.resources.getStringArray(R.array.bookmark_import_export)

    /**
     * Rows come from the resource array; the superclass list stays empty, so its add or clear
     * methods do not change what is shown.
     */
    override fun getItem(position: Int) : String {
        return bookmarkImportExport[position]
    }

    override fun getCount(): Int {
        return bookmarkImportExport.size
    }

    /**
     * A row's id is its position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is expected to carry the ViewHolder set here, because the cast
        // below relies on it.
        var cacheView = convertView ?: inflater.inflate(R.layout.item_bookmark_import_export, parent,false).apply {
            tag = ViewHolder(this)
        }
        val item = getItem(position)
        (cacheView.tag as ViewHolder).bind(item)
        return cacheView
    }

    /**
     * Extends RecyclerView.ViewHolder to reuse its itemView field; in this adapter it is only kept
     * in a row's tag.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.text_title)
        private val subTitleView: TextView = itemView.findViewById(R.id.text_sub_title)

        fun bind(item: String) {
            val context = itemView.context
            val res = context.resources
            titleView.text = item
            // Clears any icon left by a recycled help row, since only the help branch sets one.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)

            // The padding gives the import row the outer top spacing and the help row the outer
            // bottom spacing, with between_item spacing on inner edges. For example, the import
            // row uses top_bottom on top and between_item below.
            when (item) {
                res.getString(R.string.bookmark_import_title) -> {
                    subTitleView.apply {
                        isVisible = true
                        text = res.getString(R.string.bookmark_import_sub_title)
                    }
                    itemView.setPadding(
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_top_bottom),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item)
                    )
                }
                res.getString(R.string.bookmark_export_title) -> {
                    subTitleView.apply {
                        isVisible = true
                        text = res.getString(R.string.bookmark_export_sub_title)
                    }
                    itemView.setPadding(
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item)
                    )
                }
                // The settings row shows no subtitle, and its padding matches the export row.
                res.getString(R.string.setting_bookmark) -> {
                    subTitleView.isVisible = false
                    itemView.setPadding(
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item)
                    )
                }
                res.getString(R.string.bookmark_export_help) -> {
                    subTitleView.isVisible = false
                    // Puts the info icon at the end of the title.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_info_outline,0)
                    itemView.setPadding(
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_between_item),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_left_right),
                        res.getDimensionPixelSize(R.dimen.bookmark_import_export_item_padding_top_bottom)
                    )
                }
                else -> {
                }
            }

        }
    }
}
