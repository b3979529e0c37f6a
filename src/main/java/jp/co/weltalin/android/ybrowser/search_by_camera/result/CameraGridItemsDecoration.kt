/*
 * Gives the items of a grid-laid RecyclerView even gaps between columns and between rows, and
 * computes a matching item height from the display width. Both parts read the span count from the
 * RecyclerView's GridLayoutManager, and both do nothing when the list uses any other layout
 * manager. The decoration spreads a fixed spacing over the columns so every column keeps the same
 * width.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.DimensionUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils

class CameraGridItemsDecoration(
    context: Context,
    spacingDp: Float = SPACING_DP_DEFAULT
) : RecyclerView.ItemDecoration() {

    companion object {
        // 8dp
        private const val SPACING_DP_DEFAULT = 8f

        /**
         * Converts the dp spacing to whole pixels, dropping any fraction.
         */
        private fun getSpacing(
            context: Context, 
            spacingDp: Float = SPACING_DP_DEFAULT
        ): Int {
            return DimensionUtils.dpToPx(spacingDp, context).toInt()
        }

        /**
         * Returns 0 if the list has no GridLayoutManager. This uses the default spacing, not the
         * spacing passed to an instance.
         */
        fun getItemHeight(context: Context, recyclerView: RecyclerView): Int {
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return 0
            val spanCountItems = layoutManager.spanCount

            // Takes the display width minus the column gaps and both side margins, divides it by
            // the span count, then scales by 1.3. The division is integer and truncates before the
            // scaling. For example, width 1080, spacing 24, margin 16 and 3 spans give (1080 - 80)
            // / 3 = 333, then 432.
            return ((ScreenUtils.getDisplayWidth(context) -
                    (
                        getSpacing(context) * (spanCountItems - 1) +
                            context.resources.getDimensionPixelSize(R.dimen.camera_search_result_margin_side) * 2
                    )
                    ) / spanCountItems * 1.3f).toInt()
        }
    }

    /**
     * spacing between grid items, in pixels
     */
    private val spacing = getSpacing(context, spacingDp)

    /**
     * Sets gaps for a single child from its adapter position. It leaves the offsets untouched when
     * the list has no GridLayoutManager.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val itemPosition = parent.getChildAdapterPosition(view)
        val column = itemPosition % spanCount

        // The left and right insets of each item add up to spacing minus spacing / spanCount, so
        // all columns shrink equally. With spacing 24 and 3 spans, columns get (0,16), (8,8) and
        // (16,0), which leaves 8 + 8 = 16 px between neighbours.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - ((column + 1) * spacing / spanCount)

        // Only items after the first row get a top gap, so the grid does not start with empty
        // space.
        if (itemPosition >= spanCount) {
            outRect.top = spacing
        }
    }

}
