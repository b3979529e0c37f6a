/*
 * Builds a coaching overlay from an inflated layout that holds a dimming CoachingView, a balloon
 * with a triangle pointer, and a close control. showAt copies a target view's bounds, shifted by
 * optional offsets, into the CoachingView. It then reads that rectangle back to place the triangle
 * under its horizontal centre and to set the balloon's bottom margin. Tapping close hides the
 * overlay and notifies the listener. Taps inside the cut-out reach the listener only after
 * setOnBaumCoachingLayoutListener has wired the CoachingView callback.
 */
package jp.co.weltalin.android.ybrowser.custom_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ScreenUtils

class BaumCoachingLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Listener {
        // 閉じるが押された
        fun onClose()
        // 枠に囲われた部分が押された
        fun onCoachingAreaClick()
    }

    private var listener: Listener? = null

    private val coachingView: CoachingView

    private val balloonLayout: View
    private val closeView: View
    private val triangleView: View

    init {
        View.inflate(context, R.layout.view_coaching_baum, this)

        coachingView = findViewById(R.id.coaching_background)
        // Giving the background a click listener makes it clickable, so touches on the dimmed area
        // are consumed instead of reaching views underneath.
        coachingView.setOnClickListener(this::onBackgroundClick)

        balloonLayout = findViewById(R.id.layout_coaching_balloon)
        closeView = findViewById(R.id.text_close)
        closeView.setOnClickListener(this::onCloseClick)
        triangleView = findViewById(R.id.image_triangle)
    }

    private fun onBackgroundClick(v: View) {
        // クリックを受け付けるだけで何もしない
    }

    private fun onCloseClick(v: View) {
        // The overlay hides itself before the listener runs, so the listener sees it already gone.
        this.visibility = View.GONE
        listener?.onClose()
    }

    /**
     * widthDelta widens the hole evenly on both sides: target x 100, width 200, widthDelta 40
     * gives left 80 and width 240, keeping the centre at 200.
     */
    fun showAt(activity: Activity, targetView: View, xDelta: Float = 0F, yDelta: Float = 0F, widthDelta: Float = 0F) {
        coachingView.setTargetRect(
            targetView.x + xDelta - widthDelta / 2,
            targetView.y + yDelta,
            targetView.width + widthDelta.toInt(),
            targetView.height
        )

        val triangleParams = triangleView.layoutParams as ViewGroup.MarginLayoutParams

        // This centres the triangle on the cut-out; with left 80, width 240 and a 24px triangle,
        // marginStart is 80 + 120 - 12 = 188.
        triangleParams.marginStart = (coachingView.targetX +
                coachingView.targetWidth / 2 -
                context.resources.getDimensionPixelSize(R.dimen.coaching_triangle_width) / 2).toInt()

        triangleView.layoutParams = triangleParams

        val balloonParams = balloonLayout.layoutParams as ViewGroup.MarginLayoutParams
        val screenSize = ScreenUtils.getDisplaySize(activity)
        // With a display height of 2000, targetY 1500 and a 30px triangle, the bottom margin is
        // 2000 - 1500 - 30 = 470.
        balloonParams.bottomMargin = screenSize.y - coachingView.targetY.toInt() -
               context.resources.getDimensionPixelSize(R.dimen.coaching_triangle_height)

        balloonLayout.layoutParams = balloonParams
    }

    fun setOnBaumCoachingLayoutListener(listener: Listener) {
        this.listener = listener
        // Until this runs, the CoachingView keeps its empty default callback, so taps inside the
        // frame do nothing.
        coachingView.onClickCoachingArea = listener::onCoachingAreaClick
    }
}
