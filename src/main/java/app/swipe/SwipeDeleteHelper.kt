/*
 * Adds swipe-to-delete to a RecyclerView with two ItemTouchHelpers that share each
 * SwipeViewHolder's isSwiped flag. The first handles left swipes: it calls prepareForSwipe while
 * drawing until isSwiped is true, and a completed swipe removes the row through SwipeDeleteAdapter
 * and then calls finishSwipe. The second allows only an upward drag before a swipe and only a
 * right swipe after one, and calls finishSwipe while drawing. Rows whose holder is not a
 * SwipeViewHolder get no flags from either helper.
 */
package app.swipe

import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

object SwipeDeleteHelper {
    /**
     * itemView must be a ViewGroup, or this cast throws; the default UI util translates this view.
     */
    private fun SwipeViewHolder.toViewGroup(): ViewGroup {
        return itemView as ViewGroup
    }

    /**
     * Each call attaches two new helpers, so call it only once per RecyclerView.
     */
    @JvmStatic
    fun attach(recyclerView: RecyclerView) {
        val deleteCallback = createDeleteCallback(recyclerView)
        ItemTouchHelper(deleteCallback).attachToRecyclerView(recyclerView)

        val dragCallback = createDragCallback()
        ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView)
    }

    private fun createDeleteCallback(recyclerView: RecyclerView): ItemTouchHelper.SimpleCallback {
        return object : ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT
        ) {
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
            ) = true

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                if (viewHolder !is SwipeViewHolder) return
                // A row is removed only if its holder reports isSwiped when the swipe completes;
                // otherwise it is left in place.
                if (!viewHolder.isSwiped) return
                val position = viewHolder.adapterPosition
                // Uses the RecyclerView that was passed to createDeleteCallback; its adapter must
                // implement SwipeDeleteAdapter, or this cast throws.
                val adapter = recyclerView.adapter as SwipeDeleteAdapter
                adapter.removeItem(position)
                // The holder's swipe is ended only after removeItem has been asked to drop the
                // row.
                viewHolder.finishSwipe()
            }

            /**
             * Returns a fixed 4800 instead of the library's default; ItemTouchHelper uses this
             * value as the velocity cap when it judges whether a fling counts as a swipe.
             */
            override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
                return 4800f
            }

            /**
             * Returning 0 for other holders leaves them with no movement flags, so this helper
             * ignores them; super returns the LEFT given to the constructor.
             */
            override fun getSwipeDirs(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
            ): Int {
                // SwipeViewHolder以外はスワイプさせない
                return if (viewHolder is SwipeViewHolder) {
                    super.getSwipeDirs(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            /**
             * Only SwipeViewHolder rows are reset here, which undoes the translation that
             * onChildDraw applied.
             */
            override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
            ) {
                if (viewHolder !is SwipeViewHolder) return
                ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.toViewGroup())
            }

            override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean,
            ) {
                // アダプター上の位置が無い場合は描画しない
                if (viewHolder !is SwipeViewHolder) return
                // A holder with no adapter position, such as one being removed, is neither
                // prepared nor drawn.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return

                // スワイプ開始時に準備処理を呼ぶ
                if (!viewHolder.isSwiped) {
                    // This runs on every drawn frame while isSwiped is false, not just once, so
                    // prepareForSwipe must allow repeat calls.
                    viewHolder.prepareForSwipe()
                }
                ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                        c,
                        recyclerView,
                        viewHolder.toViewGroup(),
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                )
            }
        }
    }

    /**
     * Second helper: its constructor grants a right swipe, but getMovementFlags exposes it only
     * after the holder reports isSwiped.
     */
    private fun createDragCallback(): ItemTouchHelper.SimpleCallback {
        return object : ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.RIGHT
        ) {
            /**
             * Returning false means the upward drag allowed before a swipe never moves an item to
             * another position.
             */
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                // 移動はさせない
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // 使わないので定義だけ
            }

            override fun getSwipeDirs(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
            ): Int {
                // SwipeViewHolder以外はスワイプさせない
                return if (viewHolder is SwipeViewHolder) {
                    super.getSwipeDirs(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Other holders fall back to SimpleCallback's flags, which are 0 because
                // getSwipeDirs returns 0 for them.
                if (viewHolder !is SwipeViewHolder) return super.getMovementFlags(recyclerView, viewHolder)
                if (!viewHolder.isSwiped) {
                    // スワイプ開始前は上方向のドラッグだけ可能
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0)
                }
                // スワイプ開始後は右方向のスワイプだけ可能
                return super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean,
            ) {
                if (viewHolder !is SwipeViewHolder) return
                ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                        c,
                        recyclerView,
                        viewHolder.toViewGroup(),
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                )

                // スワイプ中であれば終了処理を呼ぶ
                if (viewHolder.isSwiped) {
                    // Any frame this helper draws while isSwiped is true calls finishSwipe, so a
                    // rightward swipe on a swiped row ends its swipe.
                    viewHolder.finishSwipe()
                }
            }
        }
    }
}
