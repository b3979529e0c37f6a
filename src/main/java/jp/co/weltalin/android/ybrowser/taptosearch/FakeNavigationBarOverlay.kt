/*
 * Shows a full-screen, non-focusable overlay window, filled with the colour
 * R.color.fake_navigation_bar, over the navigation bar area through a WindowManager. The layout
 * params are built once and then changed in place. updatePosition only rewrites their y offset and
 * may clear FLAG_LAYOUT_IN_SCREEN, so refresh must follow it before an attached overlay moves.
 * attach must come before refresh or detach, because both act on a view that is already added.
 */
package jp.co.weltalin.android.ybrowser.taptosearch

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

/**
 * ナビゲーションバー領域に重ねて表示するダミー view
 */
class FakeNavigationBarOverlay(context: Context) {

    private val resources = context.resources

    private val view = View(context).also {
        it.setBackgroundColor(ContextCompat.getColor(context, R.color.fake_navigation_bar))
    }

    /**
     * This one instance is shared by attach, refresh and computeOverlayY, so a flag cleared there
     * stays cleared for every later layout.
     */
    private val layoutParams: WindowManager.LayoutParams = createLayoutParams()

    private fun windowType(): Int {
        // TYPE_APPLICATION_OVERLAY needs API 26 and the overlay permission, or addView fails.
        return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val layoutParams: WindowManager.LayoutParams =
            WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                windowType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    .or(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                    .or(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                PixelFormat.TRANSLUCENT
            )
        layoutParams.dimAmount = 0f
        // With top-start gravity, layoutParams.y is an offset down from the top edge.
        layoutParams.gravity = Gravity.START or Gravity.TOP
        return layoutParams
    }

    /**
     * Example with a bar height of 48px and a display height of 2000: a real height of 2200 gives
     * a difference of 200 and a result of 104, so y is 1896. A real height of 2000 gives a
     * difference of 0, so y stays 2000.
     */
    private fun computeOverlayY(displaySize: Point, realDisplaySize: Point): Int {
        val height = resources.getDimensionPixelOffset(R.dimen.fake_navigation_bar_height)
        val fallbackHeight = realDisplaySize.y - displaySize.y
        if (fallbackHeight > height) {
            // 差分がナビゲーションバーの高さより大きい場合は画面内レイアウト指定を外す
            layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN.inv()
        }
        // Two bar heights are taken from the difference before any shift applies.
        val result = fallbackHeight - height - height
        return if (result > 0) {
            displaySize.y.minus(result)
        } else {
            displaySize.y
        }
    }

    fun attach(windowManager: WindowManager) {
        windowManager.addView(view, layoutParams)
    }

    fun detach(windowManager: WindowManager) {
        windowManager.removeView(view)
    }

    fun updatePosition(displaySize: Point, realDisplaySize: Point) {
        layoutParams.y = computeOverlayY(displaySize, realDisplaySize)
    }

    fun refresh(windowManager: WindowManager) {
        windowManager.updateViewLayout(view, layoutParams)
    }
}
