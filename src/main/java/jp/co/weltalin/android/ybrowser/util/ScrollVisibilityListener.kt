package jp.co.weltalin.android.ybrowser.util

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Hides [target] while the page scrolls down and shows it again when it scrolls up, for both
 * ScrollView and NestedScrollView.
 */
class ScrollVisibilityListener(private val target: View) : View.OnScrollChangeListener, NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when {
            scrollY > oldScrollY -> target.visibility = View.GONE
            scrollY < oldScrollY -> target.visibility = View.VISIBLE
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        onScrollChange(v as View, scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
