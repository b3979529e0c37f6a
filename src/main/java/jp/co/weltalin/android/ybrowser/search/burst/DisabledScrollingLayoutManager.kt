package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list that does not scroll by itself; the screen around it scrolls instead. */
class DisabledScrollingLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
