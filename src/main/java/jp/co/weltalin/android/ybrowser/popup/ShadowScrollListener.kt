/*
 * Shows the shadow divider while the menu list is dragged or settling, and hides it once scrolling
 * stops.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShadowScrollListener(private val shadowDivider: View) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        shadowDivider.visibility = when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> View.GONE
            else -> View.VISIBLE
        }
    }
}
