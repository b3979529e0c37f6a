/*
 * Keeps the item nearest the middle of a RecyclerView centred once scrolling stops, and reports
 * that item to the two lambdas given at construction. attachToRecyclerView stores the list and
 * registers scrollListener. On an idle state after a scroll, findSnapView picks the child whose
 * centre is closest to the container centre, callback gets its width, viewTarget gets its adapter
 * position, and calculateDistanceToFinalSnap gives the smooth scroll that centres it.
 * snapToPosition and matchWidthDelayed use the stored list, so they may only be called after a
 * non-null attach.
 */
package recyclerview

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs

/**
 * Snap to center + snapPagerItems to provided view width.
 */
class CenterSnapHelper(viewTarget: (Int) -> Unit, callback: (Int) -> Unit) : LinearSnapHelper() {

    companion object

    private lateinit var recyclerView: RecyclerView
    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null
    private var snapPending: Boolean = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // We want the snap to be executed only one time when "newState" is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending) {
                recyclerView.layoutManager?.let { layoutManager ->

                    // The center affected view.
                    val targetView = findSnapView(layoutManager)

                    targetView?.let {
                        val position = layoutManager.getPosition(it)

                        // Callback view width
                        callback(it.width)
                        viewTarget(position)
                        // Negative values scroll toward the start: an item centred at x 200 in a
                        // list centred at 540 gives [-340, 0].
                        calculateDistanceToFinalSnap(layoutManager, it)?.apply { recyclerView.smoothScrollBy(this[0], this[1]) }
                    }
                }
                snapPending = false
            } else {
                snapPending = true
            }
        }
    }

    /**
     * Super is not called, so the base helper's own fling handling is never installed and snapping
     * comes only from scrollListener. A null argument leaves any earlier list and listener in
     * place.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) {
            this@CenterSnapHelper.recyclerView = recyclerView
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    /**
     * Each axis gets the signed distance from the view's centre to the container centre, or 0 if
     * the layout manager cannot scroll that way; the array is never null.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager == null) {
            return null
        }
        // Vertical is tested first, so a manager that scrolls both ways is searched along the
        // vertical axis only.
        return when {
            layoutManager.canScrollVertically() -> {
                findCenterView(layoutManager, getVerticalHelper(layoutManager))
            }
            layoutManager.canScrollHorizontally() -> {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            }
            else -> {
                null
            }
        }
    }

    /**
     * Move the recycler to target position.
     * @param targetPos The adapter index of the Snap target view
     * @param smoothScroll Perform scroll if true, otherwise, jump to pos.
     */
    fun snapToPosition(targetPos: Int, smoothScroll: Boolean) {
        // Negative positions such as RecyclerView.NO_POSITION are ignored.
        if (targetPos < 0) {
            return
        }

        recyclerView.layoutManager?.apply {
            // If the item is laid out, it is centred by the computed distance. Otherwise the list
            // only scrolls the item into view, which does not centre it. Nothing happens when
            // there is no layout manager.
            recyclerView.findViewHolderForAdapterPosition(targetPos)?.itemView?.let { targetView ->
                calculateDistanceToFinalSnap(this, targetView)?.let {
                    if (smoothScroll) {
                        recyclerView.smoothScrollBy(it[0], it[1])
                    } else {
                        recyclerView.scrollBy(it[0], it[1])
                    }
                }
            } ?: if (smoothScroll) {
                recyclerView.smoothScrollToPosition(targetPos)
            } else {
                recyclerView.scrollToPosition(targetPos)
            }
        }
    }

    // Match the view's width to the item at pos after 50 ms.
    fun matchWidthDelayed(view: View, pos: Int) {
        // If the item at pos is not laid out when the delay ends, the view keeps its width.
        recyclerView.postDelayed({
            recyclerView.findViewHolderForAdapterPosition(pos)?.let {
                view.layoutParams = view.layoutParams.apply { width = it.itemView.width }
            }
        }, 50)
    }

    /**
     * The cached helper is rebuilt only when layoutManager differs from the given manager. distanceToCenter
     * tells the axes apart by reference equality, so it must receive this cached instance.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        horizontalHelper?.also {
            if (it.layoutManager != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
        } ?: run {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        verticalHelper?.also {
            if (it.layoutManager != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
        } ?: run {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }

    /**
     * The centre is x or y, which include any translation, plus half the size rounded down, then
     * truncated to Int. Any helper other than the cached horizontal one selects the vertical axis.
     */
    private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        val childCenter = if (helper == horizontalHelper) {
            targetView.x + (targetView.width / 2)
        } else {
            targetView.y + (targetView.height / 2)
        }
        // With clipToPadding the centre is startAfterPadding + totalSpace / 2, otherwise end / 2.
        val containerCenter = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }
        return childCenter.toInt() - containerCenter
    }

    /**
     * Scans only the attached children. The strict comparison keeps the lowest child index on a
     * tie, and starting from MAX_VALUE makes the first child the initial candidate.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null

        val center = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }

        var absClosest = Integer.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)!!
            val childCenter = if (helper == horizontalHelper) {
                child.x + (child.width / 2)
            } else {
                child.y + (child.height / 2)
            }
            val absDistance = abs(childCenter.toInt() - center)

            // Store the new view as "closest".
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }
}
