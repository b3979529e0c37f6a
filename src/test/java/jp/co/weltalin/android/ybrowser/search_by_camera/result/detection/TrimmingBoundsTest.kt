package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View.MeasureSpec
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Native graphics: the frame's touch areas are Regions, which the legacy graphics leave empty. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class TrimmingBoundsTest {

    /** Drags the frame's left edge from its middle to [toX] on a 300x600 picture fitted in 900x900 (shown at x 225..675). */
    private fun clipAfterDraggingLeftEdgeTo(toX: Float): List<Int> =
        // A drag is a run of moves; the frame follows from the second one.
        clipAfterTouches(listOf(MotionEvent.ACTION_DOWN to 375f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX))

    /** Sends [touches] (action to x, all at y 450) to the frame and returns the clip's size. */
    private fun clipAfterTouches(touches: List<Pair<Int, Float>>): List<Int> {
        val layout = TrimmingLayout(ApplicationProvider.getApplicationContext(), null)
        layout.setLayout()
        layout.setThumbnail(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888))
        val size = MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY)
        layout.measure(size, size)
        layout.layout(0, 0, 900, 900)
        // The touch areas follow the frame as last drawn.
        val frame = layout.getChildAt(1)
        frame.draw(Canvas(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888)))
        val now = SystemClock.uptimeMillis()
        touches.forEach { (action, x) ->
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 450f, 0))
        }
        val clip = layout.clipBitmap
        return listOf(clip.width, clip.height)
    }

    /** The edge moves inside the picture; past the picture's edge, or nearer than the minimum to the other edge, it stays. */
    @Test
    fun edgeStaysInsidePictureAndAboveMinimumSize() {
        assertEquals(listOf(150, 200), clipAfterDraggingLeftEdgeTo(300f))
        assertEquals(listOf(100, 200), clipAfterDraggingLeftEdgeTo(100f))
        assertEquals(listOf(100, 200), clipAfterDraggingLeftEdgeTo(500f))
    }

    /** A drag the parent takes over ends with a cancel; a later touch in the frame's middle then moves no edge. */
    @Test
    fun cancelledDragLeavesNoEdgeFollowingTheNextTouch() {
        assertEquals(listOf(150, 200), clipAfterTouches(listOf(MotionEvent.ACTION_DOWN to 375f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_CANCEL to 300f, MotionEvent.ACTION_DOWN to 450f,
            MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)))
    }
}
