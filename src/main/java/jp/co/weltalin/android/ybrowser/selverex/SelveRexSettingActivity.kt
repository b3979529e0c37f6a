/*
 * Portrait-only activity for changing which MenuSet each quick-menu slot shows. It builds a
 * SettingSelveRex inside the main layout and registers itself as the click listener, so tapping a
 * slot opens a chooser dialog instead of running the slot's action. Picking an entry saves it
 * through MenuPreference and rebuilds the menu. The reset button asks for confirmation, then
 * clears all saved choices and rebuilds. The menu is sized whenever the window gains focus,
 * because the layout has real dimensions only by then.
 */
package jp.co.weltalin.android.ybrowser.selverex

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.MenuPreference
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet

class SelveRexSettingActivity : AppCompatActivity(), SelveRex.MenuClickListener {

    private lateinit var mainLayout: FrameLayout
    private lateinit var selveRex: SettingSelveRex

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SelveRexSettingActivity::class.java).apply {
                // ACTION_VIEW is set on an intent that already names this activity explicitly.
                action = Intent.ACTION_VIEW
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_control_setting)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mainLayout = findViewById(R.id.layout_pie_setting_main)
        selveRex = SettingSelveRex(this).apply {
            attachTo(mainLayout)
            // reattachTo acts only when the layout reports a parent. In that case it removes the
            // view from mainLayout and adds it again, which links the backward view once more.
            reattachTo(mainLayout)
            setDescription(getString(R.string.pie_setting_description))
            // This replaces the default listener, so taps edit the slot instead of sending its
            // event.
            setMenuClickListener(this@SelveRexSettingActivity)
        }
        findViewById<View>(R.id.button_pie_init).setOnClickListener { showInitDialog() }
        findViewById<View>(R.id.button_pie_setting_close).setOnClickListener { finish() }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // This runs on every focus gain, for example after a dialog closes, so the menu is
            // resized to mainLayout's current size and rebuilt.
            selveRex.positionAndRefresh(mainLayout)
        }
    }

    override fun onMenuItemClick(view: View?, menuSet: MenuSet?) {
        // The passed menuSet is not used. The item is looked up again to get isInner, and views
        // that do not belong to an item are ignored.
        view ?: return
        val item = selveRex.findMenuItem(view) ?: return

        // アイテムChooser
        val chooserView = LayoutInflater.from(this).inflate(R.layout.content_quick_control_setting_chooser, null).apply {
            findViewById<RecyclerView>(R.id.recycler_quick_control_chooser).apply {
                addItemDecoration(DividerItemDecoration(this@SelveRexSettingActivity, DividerItemDecoration.HORIZONTAL))
                addItemDecoration(DividerItemDecoration(this@SelveRexSettingActivity, DividerItemDecoration.VERTICAL))
            }
        }
        val dialog = AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
                .setView(chooserView)
                .setNegativeButton(R.string.button_cancel, null)
                .create()
        // The adapter is set after the dialog exists so its callback can dismiss that dialog.
        // isInner decides whether the window-list entry is disabled.
        chooserView.findViewById<RecyclerView>(R.id.recycler_quick_control_chooser).adapter = MenuChooserAdapter(this, MenuSet.selectableMenus(), item.isInner) { newMenuSet ->
            applyMenuItem(item, newMenuSet)
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun applyMenuItem(menuItem: QuickMenuItem, menuSet: MenuSet) {
        MenuPreference(this).saveMenuSet(menuItem, menuSet)
        // refreshMenu recreates the items from createItems, so the newly saved choice appears.
        selveRex.refreshMenu(true)
    }

    private fun showInitDialog() {
        // Only the positive button clears the saved keys and rebuilds the menu. Dismissing the
        // dialog changes nothing.
        SimpleDialogCreator.simpleDialog(this, R.string.pie_setting_init_dlg_title, R.string.pie_setting_init_dlg_msg,
                onPositiveClick = {
            MenuPreference(this).clearMenuKeys()
            selveRex.refreshMenu(true)
        }).show()
    }

}
