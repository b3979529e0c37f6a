/*
 * Reports a horizontal fling to the callback, passing true when the finger moved right and false
 * when it moved left.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.gesture

import android.view.GestureDetector
import android.view.MotionEvent

class FlickListener(private val callback: (Boolean) -> Unit) : GestureDetector.OnGestureListener {
    override fun onShowPress(motion: MotionEvent) {}

    override fun onSingleTapUp(motion: MotionEvent): Boolean {
        return false
    }

    override fun onDown(motion: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        event1: MotionEvent?,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // event1 may be null and it's allowed
        if (event1 == null) {
            return false
        }
        val diffX = event1.x - event2.x
        // Only the horizontal distance between the first and last events counts. More than 140 px
        // in either direction fires the callback; speed and vertical travel are ignored.
        if (Math.abs(diffX) > SWIPE_MAX_OFF_PATH) {
            // A negative diff means the last event lies to the right of the first.
            val flickRight = diffX < 0.0f
            callback(flickRight)
        }
        return false
    }

    override fun onScroll(
        startMotion: MotionEvent?,
        endMotion: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    override fun onLongPress(motion: MotionEvent) {}

    companion object {
        private const val SWIPE_MAX_OFF_PATH = 140
    }
}
