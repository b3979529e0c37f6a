/*
 * Toggles dimming behind the window hosting a view by editing that window's layout params through
 * the WindowManager. The view must already be attached in its own window, since its root's params
 * are cast to WindowManager.LayoutParams.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.content.Context
import android.view.View
import android.view.WindowManager

object PopupWindowHelper {

    fun enableDim(contentView: View) {
        val container = contentView.rootView
        val context = contentView.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = container.layoutParams as WindowManager.LayoutParams
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Darkens what lies behind by 30 percent.
        lp.dimAmount = 0.3F
        windowManager.updateViewLayout(container, lp)
    }

    fun disableDim(contentView: View) {
        val container = contentView.rootView
        val context = contentView.context
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val lp = container.layoutParams as WindowManager.LayoutParams
        // Clears only the flag; the dim amount stays as set.
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        windowManager.updateViewLayout(container, lp)
    }
}
