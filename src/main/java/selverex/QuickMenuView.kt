/*
 * Declares a quick menu contract: items are added with optional click listeners, the menu is
 * opened, hidden or destroyed, and a MenuListener set through setOnMenuListener supplies bounds
 * and an item limit and receives item list changes.
 */
package selverex

import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem

/**
 * クイックメニューのインターフェース.
 */
interface QuickMenuView {

    /**
     * The listener both receives item lists and provides layout limits through bounds and
     * maxItems.
     */
    interface MenuListener {
        fun onItemsChanged(items: List<QuickMenuItem>)

        val bounds: Rect

        val maxItems: Int
    }

    fun setTitleText(text: String)
    fun setBackwardView(view: View?)
    fun setLayoutParams(params: ViewGroup.LayoutParams)
    fun setOnMenuListener(menuListener: MenuListener)
    fun open(): Boolean
    fun hide()
    fun destroy()
    fun addItem(item: QuickMenuItem, listener: View.OnClickListener?)
    fun setVisible(visible: Boolean)
    val parentLayout: ViewParent?
    val view: View
    val items: List<QuickMenuItem>
    fun setSize(width: Int, height: Int)
    fun setMarginTop(marginTop: Int)
    val titleHeight: Int
    fun setTitleVisibility(visibility: Int)
    val centerPosition: Point
    val menuBackgroundDrawable: Drawable
}
