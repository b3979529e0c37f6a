/*
 * Contract for RecyclerView holders that take part in swipe-to-delete, exposing swipe state and
 * the hooks called as a swipe starts and ends.
 */
package app.swipe

import android.view.View

interface SwipeViewHolder {
    // スワイプ操作の対象となるView
    val itemView: View
    // スワイプ中かどうか
    val isSwiped: Boolean
    // スワイプ開始時に呼ばれる
    fun prepareForSwipe()
    // スワイプ終了時に呼ばれる
    fun finishSwipe()
}
