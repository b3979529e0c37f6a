/*
 * Binds each ColorChoice to a ColorPickerView cell and keeps one choice marked selected. A tap on
 * a cell calls selectColor, which clears every item's isSelected flag, marks the tapped one,
 * rebinds all cells, and then sends the resolved color int to the listener. The selection lives in
 * the shared ColorChoice objects, not in the adapter, so whoever holds the items list sees the
 * flags change.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R

class ColorPaletteViewAdapter(
    private val context: Context,
    private val items: List<ColorChoice>,
    private val onColorChangedListener: OnColorChangedListener
) : RecyclerView.Adapter<ColorPaletteViewAdapter.ViewHolder>() {
    companion object {
        private const val MARGIN_LARGE_DP = 6
        private const val MARGIN_SMALL_DP = 1
        private const val SELECTED_ALPHA = 255
        /**
         * 0.7 of 255 is 178.5, which truncates to 178.
         */
        private const val UNSELECTED_ALPHA = (255 * 0.7).toInt()
    }
    private val density = context.resources.displayMetrics.density
    /**
     * Converted to pixels once; at density 2.0 the two stroke widths are 12 px and 2 px.
     */
    private val normalPadding = (MARGIN_LARGE_DP * density).toInt()
    private val selectedPadding = (MARGIN_SMALL_DP * density).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    private fun getItem(position: Int): ColorChoice {
        return items[position]
    }

    private fun selectColor(item: ColorChoice, @ColorRes color: Int) {
        updateSelection(item)
        onColorChangedListener.onColorChanged(ContextCompat.getColor(context, color))
    }

    private fun updateSelection(changed: ColorChoice) {
        // Clearing every flag first leaves at most one item selected, even if the list arrived
        // with several flagged.
        for (item in items) item.isSelected = false
        if (!changed.isSelected) {
            changed.isSelected = true
        }
        // Rebinds every cell so that both the old selection and the new one redraw.
        notifyDataSetChanged()
    }

    private fun makeItemChecked(view: ColorPickerView, item: ColorChoice) {
        // Selected non-white swatches get a wide stroke in their own color at reduced alpha; a
        // selected white swatch gets a thin divider-colored stroke at full alpha.
        view.bind(
            color = item.color,
            isSelected = item.isSelected,
            strokeWidth = if (item.isWhite) selectedPadding else normalPadding,
            strokeColorRes = if (item.isWhite) R.color.divider else item.color,
            alpha = if (item.isWhite) SELECTED_ALPHA else UNSELECTED_ALPHA
        ) {
            selectColor(item, it)
        }
    }

    private fun makeItemUnChecked(view: ColorPickerView, item: ColorChoice) {
        // An unselected white swatch keeps its thin divider stroke, while other colors get no
        // stroke at all.
        view.bind(
            color = item.color,
            isSelected = item.isSelected,
            strokeWidth = if (item.isWhite) selectedPadding else 0,
            strokeColorRes = if (item.isWhite) R.color.divider else 0,
            alpha = UNSELECTED_ALPHA
        ) {
            selectColor(item, it)
        }
    }

    inner class ViewHolder(context: Context) : RecyclerView.ViewHolder(ColorPickerView(context)) {
        fun bind(item: ColorChoice) {
            val colorPickerView = itemView as ColorPickerView
            if (item.isSelected) {
                makeItemChecked(colorPickerView, item)
            } else {
                makeItemUnChecked(colorPickerView, item)
            }
        }
    }
}
