/*
 * A SelveRex variant for the settings screen. It always uses a SettingMenuView whatever the
 * navigation mode, passes fixed bounds of 0 and 500, shows a description title, and sizes itself
 * from its parent's measured width and height.
 */
package jp.co.weltalin.android.ybrowser.selverex

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import selverex.QuickMenuView
import selverex.SettingMenuView

class SettingSelveRex(context: Context) : SelveRex(context, 0, 500) {

    private var settingMenuLayout: SettingMenuView? = null

    /**
     * Same cache-then-init order as the base class: the field is set before initMenuLayout calls
     * back into this method.
     */
    override fun getMenuLayout(): QuickMenuView {
        val layout = settingMenuLayout
        if (layout != null) {
            return layout
        }
        val newMenuLayout = SettingMenuView(context)
        settingMenuLayout = newMenuLayout
        initMenuLayout(newMenuLayout)
        return newMenuLayout
    }

    fun positionAndRefresh(parent: FrameLayout) {
        positionMenu(parent)
        refreshMenu(true)
    }

    fun setDescription(description: String) {
        getMenuLayout().also {
            it.setTitleText(description)
            it.setTitleVisibility(View.VISIBLE)
        }
    }

    /**
     * Integer math example: parent 1000×2000, titleHeight 200, intrinsic width 300 gives height
     * 1800, so setSize(500+150, 900+200) = (650, 1100).
     */
    private fun positionMenu(parent: FrameLayout) {
        getMenuLayout().let {
            val titleHeight: Int = it.titleHeight
            val height: Int = parent.height - titleHeight
            val width: Int = parent.width
            it.setSize(width / 2 + it.menuBackgroundDrawable.getIntrinsicWidth() / 2,
                    height / 2 + titleHeight)
        }
    }

}
