/*
 * Owns a single quick-menu view, creates it on first use, fills it with items from
 * QuickMenuItem.createItems and places it inside a FrameLayout. During construction it registers a
 * MenuListener, which posts SelveRexEvent when items change and reports bounds built from
 * titlePosition and bottomMargin. It also installs a default click listener that sends the event
 * of the tapped item's MenuSet. Every item view reports its taps to onClick, which maps the view
 * back to its MenuSet and forwards it to whichever MenuClickListener is current. Subclasses can
 * override getMenuLayout to supply a different view type.
 */
package jp.co.weltalin.android.ybrowser.selverex

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet
import jp.co.weltalin.android.ybrowser.util.NavigationBarUtils
import selverex.SelveRexView
import selverex.QuickMenuView
import selverex.RadialMenuView
import org.greenrobot.eventbus.EventBus

open class SelveRex(
        val context: Context,
        private val titlePosition: Int,
        private val bottomMargin: Int
) : View.OnClickListener {

    /**
     * view is the tapped item view. menuSet is null when that view is not one of the menu's items.
     */
    interface MenuClickListener {
        fun onMenuItemClick(view: View?, menuSet: MenuSet?)
    }

    /**
     * Stays null until getMenuLayout first runs, so hideMenu and openMenu do nothing before that.
     */
    private var menuLayout: QuickMenuView? = null
    private var menuClickListener: MenuClickListener? = null

    init {
        setupListeners()
    }

    fun setMenuClickListener(menuClickListener: MenuClickListener) {
        this.menuClickListener = menuClickListener
    }

    /**
     * If the layout already reports a parent, its view is removed from its current parent before
     * being added again. This avoids adding it twice.
     */
    fun attachTo(parent: FrameLayout) {
        getMenuLayout().also {
            if (it.parentLayout != null) {
                (it.view.parent as? ViewGroup)?.removeView(it.view)
            }
        }.let {
            // After the add, attachMenuLayout links the menu to the sibling just beneath it.
            attachMenuLayout(parent, it)
        }
    }

    /**
     * Compares each item's view with sender. Returns null when no current item owns sender.
     */
    fun findMenuItem(sender: View): QuickMenuItem? {
        getMenuLayout().items.forEach {
            if (it.view == sender) {
                return it
            }
        }
        return null
    }

    /**
     * Unlike attachTo, this does nothing while the layout reports no parent. It also removes the
     * view from the given parent, not from whatever parent holds it.
     */
    fun reattachTo(parent: FrameLayout) {
        getMenuLayout().also {
            if (it.parentLayout != null) {
                parent.removeView(it.view)
                attachMenuLayout(parent, it)
            }
        }
    }

    /**
     * populateItems first calls reset, which hides the layout. With false the menu is therefore
     * left hidden, not merely unchanged.
     */
    fun refreshMenu(isVisible: Boolean) {
        populateItems()
        if (isVisible) {
            getMenuLayout().setVisible(isVisible)
        }
    }

    fun hideMenu() {
        menuLayout?.setVisible(false)
    }

    /**
     * Returns null if the layout has not been created yet.
     */
    fun openMenu() = menuLayout?.open()

    /**
     * Every item is added with this object as its click listener, so all item taps arrive here.
     */
    override fun onClick(v: View) {
        menuClickListener?.onMenuItemClick(v, getMenuSet(v))
    }

    val centerPosition: Point
        get() = getMenuLayout().centerPosition

    open fun getMenuLayout(): QuickMenuView {
        val layout = menuLayout
        if (layout != null) {
            return layout
        }
        // The navigation mode is checked only once, on the first call. A RadialMenuView is used
        // under gesture navigation, otherwise a SelveRexView, and that choice is kept afterwards.
        val newMenuLayout = if (NavigationBarUtils.officialGestureNavModeDetected(context)) RadialMenuView(context) else SelveRexView(context)
        // The field is stored before initMenuLayout runs, because populateItems calls
        // getMenuLayout again. Without this, the nested call would build a second layout.
        menuLayout = newMenuLayout
        initMenuLayout(newMenuLayout)
        return newMenuLayout
    }

    fun initMenuLayout(layout: QuickMenuView?) {
        // The menu is sized to fill its parent, and then its items are rebuilt.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout?.setLayoutParams(params)
        populateItems()
    }

    private fun setMenuListener(listener: QuickMenuView.MenuListener) {
        getMenuLayout().setOnMenuListener(listener)
    }

    private fun attachMenuLayout(parent: FrameLayout, menuLayout: QuickMenuView) {
        parent.addView(menuLayout.view)
        // After addView the menu is the last child, so index childCount - 2 is the child just
        // below it. If the menu is the only child, the index is -1 and getChildAt returns null.
        menuLayout.setBackwardView(parent.getChildAt(parent.childCount - 2))
    }

    private fun populateItems() {
        reset()
        val menuLayout = getMenuLayout()
        // Items are recreated on every call, so changes to stored menu choices appear after a
        // refresh.
        for (menuItem in QuickMenuItem.createItems(context)) {
            menuLayout.addItem(menuItem, this)
        }
    }

    fun detachAndDestroy(parent: FrameLayout) {
        val menuLayout = getMenuLayout()
        parent.removeView(menuLayout.view)
        // The sibling linked in attachMenuLayout is cleared before destroy runs.
        menuLayout.setBackwardView(null)
        menuLayout.destroy()
    }

    fun setTopMargin(top: Int) {
        getMenuLayout().setMarginTop(top)
    }

    private fun reset() {
        getMenuLayout().hide()
    }

    private fun setupListeners() {
        setMenuListener(object : QuickMenuView.MenuListener {
            override fun onItemsChanged(items: List<QuickMenuItem>) {
                SelveRexEvent.show(items)
                        .let {
                            EventBus.getDefault().post(it)
                        }
            }

            // The orientation is read each time the getter runs. left is -1 in portrait and 0
            // otherwise, right is always 0, and top and bottom come from the constructor.
            override val bounds: Rect
                get() {
                    return Rect().apply {
                        left = 0
                        right = 0
                        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            left = -1
                        }
                        top = titlePosition
                        bottom = bottomMargin
                    }
                }

            // The maximum item count reuses titlePosition as its value.
            override val maxItems: Int
                get() = titlePosition
        })
        // This is the default action. SelveRexSettingActivity replaces it through
        // setMenuClickListener.
        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(view: View?, menuSet: MenuSet?) {
                menuSet?.sendEvent(context)
            }

        })
    }

    private fun getMenuSet(sender: View) = findMenuItem(sender)?.menuSet

}
