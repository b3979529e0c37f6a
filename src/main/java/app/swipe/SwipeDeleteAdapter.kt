/*
 * Implemented by the RecyclerView adapter so that a completed left swipe removes the row at that
 * position.
 */
package app.swipe

interface SwipeDeleteAdapter {
    fun removeItem(position: Int)
}
