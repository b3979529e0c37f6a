/*
 * Animates a view's width from its current measured width to the requested pixel width over 100
 * ms, writing the layout params on each animation frame.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.animation.ValueAnimator
import android.view.View

internal class SnapHelperWidthCallback(
    private val view: View
) : Function1<Int, Unit> {

    private fun updateWidth(view: View, it: ValueAnimator) {
        val value = it.animatedValue as Int
        view.layoutParams.apply {
            width = value
            // Reassigning layoutParams, rather than only changing width, makes the view request a
            // new layout.
            view.layoutParams = this
        }
    }

    override fun invoke(width: Int) {
        // Starts from the last measured width, so a view that has not been measured yet grows from
        // 0.
        ValueAnimator.ofInt(view.measuredWidth, width).apply {
            addUpdateListener {
                updateWidth(view, it)
            }
            duration = 100L
            start()
        }
    }
}
