/*
 * Switches drag reordering on and off by toggling the adapter's edit mode and attaching or
 * detaching the ItemTouchHelper. Both toggles do nothing unless the RecyclerView's adapter is a
 * BookmarkListAdapter.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ドラッグのタッチイベントを制御する。
 * ItemTouchHelperの付け外しでドラッグの可否を切り替える。
 */
class DragTouchController(private val recyclerView: RecyclerView, private val itemTouchHelper: ItemTouchHelper) {
    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    fun disableDrag() {
        val adapter = recyclerView.adapter
        if (adapter is BookmarkListAdapter) {
            adapter.setEditMode(false)
            // Passing null detaches the helper, so touches no longer start drags.
            itemTouchHelper.attachToRecyclerView(null)
        }
    }

    fun enableDrag() {
        val adapter = recyclerView.adapter
        if (adapter is BookmarkListAdapter) {
            adapter.setEditMode(true)
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }
}
