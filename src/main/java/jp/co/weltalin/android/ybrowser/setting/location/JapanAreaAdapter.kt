/*
 * Adapter for a list of area names from the area_japan string array, with position 0 shown as a
 * "current location" header row. getItemViewType gives position 0 the header type, and
 * getLayoutResId and createViewHolder choose the layout and holder from that type. onBindItem
 * sends clicks to OnAreaClickListener. The header never shows the first string of the array, but
 * it is still passed in at bind.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.ModelListAdapter

internal class JapanAreaAdapter(context: Context, private val callback: OnAreaClickListener)
    : ModelListAdapter<String, RecyclerView.ViewHolder>(context, context.resources.getStringArray(R.array.area_japan).toList()) {
    /**
     * These index values are the viewType ints that getItemViewType returns and that the other
     * overrides compare against.
     */
    enum class ViewType(val index: Int) {
        HEADER(0),
        CONTENT(1);
    }
    override fun getLayoutResId(viewType: Int): Int {
        // Any type other than HEADER gets the address row layout.
        return if (viewType == ViewType.HEADER.index) {
            R.layout.layout_get_current_location
        } else R.layout.item_search_address
    }

    override fun createViewHolder(convertView: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.HEADER.index) {
            HeaderViewHolder(convertView)
        } else AreaViewHolder(convertView)
    }

    /**
     * At position 0 the area string is the array's first entry, and the header ignores it.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder, area: String, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindHeader(callback)
        } else if (holder is AreaViewHolder) {
            holder.bindArea(area, callback)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: position 0 gives 0 (header), and positions 1, 2 and beyond give 1 (content).
        return if (position == 0) ViewType.HEADER.index else ViewType.CONTENT.index
    }
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(callback: OnAreaClickListener) {
            // The listener is set again on each bind, so a recycled header calls the current
            // callback.
            itemView.setOnClickListener { _ ->
                callback.onCurrentLocationClick()
            }
        }
    }
    private class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.text_address_name)
        fun bindArea(area: String, callback: OnAreaClickListener) {
            titleView.text = area
            // The lambda captures this bind's area, so a recycled row reports its new name and not
            // the old one.
            itemView.setOnClickListener { _: View? -> callback.onAreaClick(area) }
        }

    }

    /**
     * The host implements this; onAreaClick gets the displayed name exactly as it appears in the
     * array.
     */
    interface OnAreaClickListener {
        fun onAreaClick(area: String)
        fun onCurrentLocationClick()
    }
}
