/*
 * Drives the quick menu through real screens under Robolectric. The first test flips the
 * quick-control switch in its settings category and follows the intent started by the customize
 * row into the slot editor. There it picks a new menu for the first slot through the chooser
 * dialog. The second test enables the menu, stores the window list for the first slot and opens
 * the main browser screen. It then sends synthetic touches from the left edge onto that slot. Both
 * tests save the enable flag first, and in finally they put it back and clear stored menu keys, so
 * a failed assertion leaves no change behind.
 */
package jp.co.weltalin.android.ybrowser.selverex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.MenuPreference
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import selverex.QuickMenuView
import selverex.SettingMenuView

@RunWith(RobolectricTestRunner::class)
class SelveRexJobTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** Quick menu: its settings switch it on and off; in the editor a tapped slot takes the menu chosen for it. */
    @Test
    fun theMenuChosenForASlotInTheEditorIsKeptAndShown() {
        val preferences = AppPreferences(app)
        // The row toggles, so the expected value is the negation of whatever was stored before,
        // not a fixed true.
        val enabled = preferences.isSelveRexEnabled
        val settings = Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java,
            YBrowserSettingsDetailActivity.createIntent(app, SettingsCategory.QUICK_CONTROL.index)).setup().get()
        settings.findViewById<View>(R.id.layout_setting_quick_control_enabled).performClick()
        assertEquals(!enabled, preferences.isSelveRexEnabled)
        settings.findViewById<View>(R.id.layout_setting_quick_control_customize).performClick()

        // The editor is built from the intent the customize click started, and it is sent window
        // focus before its views are read.
        val editor = Robolectric.buildActivity(SelveRexSettingActivity::class.java, shadowOf(settings).nextStartedActivity)
            .setup().windowFocusChanged(true).get()
        val main = editor.findViewById<FrameLayout>(R.id.layout_pie_setting_main)
        // single() fails the test if the frame holds no SettingMenuView child or more than one.
        val menu = (0 until main.childCount).map { main.getChildAt(it) }.filterIsInstance<SettingMenuView>().single()
        val slot = menu.items.first()
        try {
            slot.view!!.performClick()
            // Tapping a slot is expected to show the chooser as the latest dialog; the cast throws
            // if another kind of dialog is on top.
            val chooser = ShadowDialog.getLatestDialog() as AlertDialog
            val list = chooser.findViewById<RecyclerView>(R.id.recycler_quick_control_chooser)!!
            val choices = MenuSet.selectableMenus()
            // The pick skips the slot's current menu, so the assertions prove a change, and it
            // also skips WINDOW_LIST; indexOfFirst gives -1 when no choice qualifies.
            val pick = choices.indexOfFirst { it != slot.menuSet && it != MenuSet.WINDOW_LIST }
            @Suppress("UNCHECKED_CAST")
            val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // A holder is created and bound by hand, instead of waiting for a layout pass, and its
            // item view is clicked as the user would click the row; view type 0 is used for the
            // picked position.
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, pick) }.itemView.performClick()
            // Runs posted work so the save and the menu refresh finish before the asserts.
            ShadowLooper.idleMainLooper()

            // The choice must reach both the stored preference, keyed by the slot's level and
            // position, and the live first item of the menu view.
            assertEquals(choices[pick], MenuPreference(app).getMenuSet(slot.level, slot.position))
            assertEquals(choices[pick], menu.items.first().menuSet)
        } finally {
            MenuPreference(app).clearMenuKeys()
            preferences.isSelveRexEnabled = enabled
        }
    }

    /** Quick menu on the main screen: a slide from the screen's edge onto a slot runs that slot's menu. */
    @Test
    fun aSlideFromTheEdgeOntoASlotRunsItsMenu() {
        val preferences = AppPreferences(app)
        val enabled = preferences.isSelveRexEnabled
        preferences.isSelveRexEnabled = true
        // All three writes happen before the activity is built, so the main screen starts with the
        // menu enabled and its first slot set to the window list.
        MenuPreference(app).saveMenuSet(QuickMenuItem.createItems(app).first(), MenuSet.WINDOW_LIST)
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        try {
            val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://a.example/")).setClass(app, YBrowserBrowserMainActivity::class.java)).setup().get()
            ShadowLooper.idleMainLooper()
            val frame = main.findViewById<ViewGroup>(R.id.web_view_container)
            val menu = (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<QuickMenuView>().single()
            val view = menu.view
            // Each event has down and event time 0 and no meta state, and goes straight to the
            // menu's view, so the coordinates are in that view's space.
            val touch = { action: Int, x: Float, y: Float ->
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
            }
            // DOWN at x = 1, halfway down the view, which is the left edge where the slide starts.
            touch(MotionEvent.ACTION_DOWN, 1f, view.height / 2f)
            val slot = menu.items.first().also { assertEquals(MenuSet.WINDOW_LIST, it.menuSet) }.view!!
            // The slot's centre from its bounds: for example, left 40 and width 80 give x = 80.
            val x = slot.left + slot.width / 2f
            val y = slot.top + slot.height / 2f
            touch(MotionEvent.ACTION_MOVE, x, y)
            touch(MotionEvent.ACTION_UP, x, y)
            ShadowLooper.idleMainLooper()
            // The window-list menu is expected to start TabListActivity; if nothing was started,
            // the safe calls yield null and the assertion fails.
            assertEquals(TabListActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        } finally {
            MenuPreference(app).clearMenuKeys()
            preferences.isSelveRexEnabled = enabled
        }
    }
}
