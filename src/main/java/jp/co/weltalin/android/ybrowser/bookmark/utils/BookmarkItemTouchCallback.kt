/*
 * Lets bookmark rows be dragged up and down and reports each drag step to the list adapter. While
 * a drag runs, ItemTouchHelper calls chooseDropTarget and onMove, and it calls clearView when the
 * drag ends. The callback records the first drop candidate and the latest from and to positions,
 * then passes them to the adapter's onDragEnd. A drag begins only when the caller starts it
 * explicitly, because long-press drag and swipe are both disabled.
 */
package jp.co.weltalin.android.ybrowser.bookmark.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkListAdapter

class BookmarkItemTouchCallback(private val adapter: BookmarkListAdapter) : ItemTouchHelper.Callback() {

    /**
     * Hold the latest values seen and are not reset between drags; -1 means no move has happened
     * since creation.
     */
    private var target: RecyclerView.ViewHolder? = null

    private var fromPosition = -1
    private var toPosition = -1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
    }

    override fun onMove(recyclerView: RecyclerView, selected: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder)
    : Boolean {
        fromPosition = selected.adapterPosition
        toPosition = target.adapterPosition
        // The adapter's result decides whether ItemTouchHelper treats the move as done.
        return adapter.onMove(target, fromPosition, toPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // NOP
    }

    override fun chooseDropTarget(selected: RecyclerView.ViewHolder, dropTargets: List<RecyclerView.ViewHolder>, curX: Int, curY: Int)
    : RecyclerView.ViewHolder? {
        if (dropTargets.isNotEmpty()) {
            val dropTarget = dropTargets.elementAtOrNull(0)
            target = dropTarget
            if (dropTarget == null) {
                return super.chooseDropTarget(selected, dropTargets, curX, curY)
            }
            adapter.onDragStart(selected, dropTarget, curY)
        }
        return super.chooseDropTarget(selected, dropTargets, curX, curY)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.onDragEnd(viewHolder, target, fromPosition, toPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false
}
