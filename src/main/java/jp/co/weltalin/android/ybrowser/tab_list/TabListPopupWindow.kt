/*
 * A base popup for tab list actions. The init block reads a fixed width and height from dimension
 * resources and inflates the long-press layout as the content. It also sets a transparent
 * background and makes the window focusable and closable by outside touches. Subclasses override
 * show and use popupWidth and popupHeight for placement; the base show does nothing.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

open class TabListPopupWindow(activity: Activity) : PopupWindow(activity) {
    protected val popupHeight: Int
    protected val popupWidth: Int

    init {
        popupHeight = activity.resources.getDimensionPixelSize(R.dimen.tab_list_popup_window_height)
        popupWidth = activity.resources.getDimensionPixelSize(R.dimen.tab_list_popup_window_width)

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.layout_tab_long_tab_popup, null)

        contentView = view
        setWidth(popupWidth)
        setHeight(popupHeight)
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.transparent))
        isFocusable = true
        isOutsideTouchable = true

        val popup = this.contentView.findViewById<View>(R.id.layout_popup)
        popup.visibility = View.VISIBLE
        animationStyle = R.style.TabPopupAnimation
    }

    open fun show(view: View, holder: TabListAdapter.TabListViewHolder, entry: TabListEntry, listener: ActionListener) {
    }

    /**
     * Subclasses call one of these from an action row's click and then dismiss the popup.
     */
    interface ActionListener {
        fun onDelete()
        fun onShare()
        fun onLock()
        fun onCopy()
    }
}
