/*
 * Adds horizontal item offsets so the first and last items of a LinearLayoutManager list can sit
 * in the middle of the parent, with spacing split evenly between neighbours. Each width field
 * starts at -1, so the first pass over an end item always schedules one more decoration pass.
 */
package recyclerview

import android.graphics.Rect
import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private var firstItemWidth: Int = -1
    private var lastItemWidth: Int = -1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val layoutMgr = parent.layoutManager as LinearLayoutManager
        if (itemPosition == 0) {
            // A changed width schedules parent.invalidateItemDecorations() before the next draw; storing the width keeps
            // this to once per change.
            if (view.width != firstItemWidth) {
                view.doOnPreDraw { parent.invalidateItemDecorations() }
            }
            firstItemWidth = view.width
            // Half the free space: a parent of 1080 and an item of 300 give 540 - 150 = 390. A
            // single item gets this on both sides. Otherwise the right side gets half the spacing,
            // which together with the next item's left half makes one full gap.
            outRect.left = parent.width / 2 - view.width / 2
            if (layoutMgr.itemCount > 1) {
                outRect.right = spacing / 2
            } else {
                outRect.right = outRect.left
            }
        } else if (itemPosition == layoutMgr.itemCount - 1) {
            if (view.width != lastItemWidth) {
                view.doOnPreDraw { parent.invalidateItemDecorations() }
            }
            lastItemWidth = view.width
            outRect.right = parent.width / 2 - view.width / 2
            outRect.left = spacing / 2
        } else {
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        }
    }
}
