/*
 * Closes the search activity when a tap lands outside its modules, and hides the keyboard on every
 * touch event it receives.
 */
package jp.co.weltalin.android.ybrowser.search

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class TapDismissListener(
    private val touchSlop: Int,
    private val activity: YJASearchActivity
) : View.OnTouchListener {

    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * A tap is an UP within touchSlop of the last DOWN on both axes. With a slop of 8, a 5-pixel
     * move still counts, but a 10-pixel drag does not.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
        }
        if (event.action == MotionEvent.ACTION_UP &&
            abs(event.x - downX) < touchSlop &&
            abs(event.y - downY) < touchSlop &&
            isTouchOutsideModules(activity, event.x.toInt(), event.y.toInt())) {
            activity.finish()
        }
        KeyboardUtils.hideKeyboard(activity, getEditSearchBox(activity))
        // Returning false never consumes the event, so the touched view still handles it as usual.
        return false
    }
}
