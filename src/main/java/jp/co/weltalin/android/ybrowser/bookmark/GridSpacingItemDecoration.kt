/*
 * Adds even gutters between items of a GridLayoutManager grid. The gap is 8dp, converted to pixels
 * once at construction, and is split across columns so every gap between neighbours equals one
 * spacing. Other layout managers get no offsets.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.util.DimensionUtils

class GridSpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        private fun computeSpacing(context: Context): Int {
            return DimensionUtils.dpToPx(8f, context).toInt()
        }
    }

    private val spacing: Int = computeSpacing(context)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val spanCount = layoutManager.spanCount
        val column = parent.getChildAdapterPosition(view) % spanCount
        // Example with spanCount 3 and spacing 24: column 0 gets left 24, right 8; column 1 gets
        // 16, 16; column 2 gets 8, 24. Each gap between neighbours then totals 24.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first row gets a top gap; every row gets a bottom gap, so rows stay one spacing
        // apart.
        outRect.top = if (parent.getChildAdapterPosition(view) < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
