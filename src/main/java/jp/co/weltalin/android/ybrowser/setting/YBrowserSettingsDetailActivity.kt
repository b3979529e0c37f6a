/*
 * Hosts one settings screen chosen by a menu id, showing its title in a custom toolbar and its
 * content fragment in a container. The companion builds the launch intents. onCreate reads the id
 * from saved state when the activity is recreated and from the intent extras otherwise.
 * onSaveInstanceState writes the id back so it survives recreation. Activity results are forwarded
 * to the hosted fragment, dialogs are dismissed on pause, and a notification permission result
 * reapplies the search notification state.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.dialog.BaseCustomDialogFragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.quicktool.search.QuickToolSearchNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.PermissionUtils

internal class YBrowserSettingsDetailActivity : AppCompatActivity() {

    companion object IntentBuilder {
        private const val EXTRA_MENU_ID = "menu_id_child_view_activity"
        private const val EXTRA_CURRENT_URL = "EXTRA_CURRENT_URL"
        private const val EXTRA_CURRENT_TITLE = "EXTRA_CURRENT_TITLE"
        private const val EXTRA_TITLE_POSITION_SETTING_HIGH_LIGHT = "EXTRA_TITLE_POSITION_SETTING_HIGH_LIGHT"

        /**
         * Each builder puts the menu id under the same key that onCreate reads; the url, title and
         * highlight values travel alongside it under their own keys.
         */
        fun createIntent(context: Context, menuId: Int): Intent {
            return bundleOf(EXTRA_MENU_ID to menuId).let { bundle ->
                Intent(context, YBrowserSettingsDetailActivity::class.java).apply {
                    putExtras(bundle)
                }
            }
        }

        fun createIntentWithUrl(context: Context, menuId: Int, url: String?, title: String?): Intent {
            return bundleOf(EXTRA_MENU_ID to menuId,
                EXTRA_CURRENT_URL to url,
                EXTRA_CURRENT_TITLE to title).let { bundle ->
                Intent(context, YBrowserSettingsDetailActivity::class.java).apply {
                    putExtras(bundle)
                }
            }
        }

        fun createIntentWithHighlight(context: Context, menuId: Int, titlePositionSettingHighLight: Int): Intent {
            return bundleOf(EXTRA_MENU_ID to menuId,
                EXTRA_TITLE_POSITION_SETTING_HIGH_LIGHT to titlePositionSettingHighLight).let { bundle ->
                Intent(context, YBrowserSettingsDetailActivity::class.java).apply {
                    putExtras(bundle)
                }
            }
        }
    }

    private var menuId = -1

    private lateinit var fragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras an empty bundle is used, so saved state can still supply the id.
        val extras = intent.extras ?: Bundle.EMPTY

        // When recreating, a saved state with no stored id yields 0 from getInt; on a first
        // launch, missing extras yield -1.
        menuId = if (savedInstanceState != null) {
            savedInstanceState.getInt(EXTRA_MENU_ID)
        } else {
            extras.getInt(EXTRA_MENU_ID, -1)
        }

        // An id with no matching category ends onCreate before any layout is set, leaving fragment
        // unassigned.
        val menu = SettingsCategory.findByIndex(menuId) ?: return

        setContentView(R.layout.activity_settings_detail)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_settings))
        findViewById<TextView>(R.id.text_settings_title).setText(menu.title)

        // A new fragment is built on the first onCreate; after recreation the restored one is kept.
        // This is the only place `fragment` is assigned.
        val restored = savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.container) }
        if (restored != null) fragment = restored else supportFragmentManager.beginTransaction().run {
            fragment = SettingFragmentFactory.createFragment(menu)
            replace(R.id.container, fragment)
            commit()
        }

        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<View>(R.id.button_settings_back).run {
            setOnClickListener { onBackButtonClicked(it) }
        }

        // From here on the id is held in menuId and carried across recreation by
        // onSaveInstanceState rather than by the intent.
        intent.removeExtra(EXTRA_MENU_ID)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that the next onCreate takes the id from saved state, since the intent extra
        // has been removed.
        outState.putInt(EXTRA_MENU_ID, menuId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Guards the case where onCreate returned early for an unknown id and fragment was never
        // assigned, which would otherwise throw on access.
        if (::fragment.isInitialized) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, passing the support fragment manager.
        BaseCustomDialogFragment.dismissFragment(supportFragmentManager)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the notification setting request code is handled. The search notification state is
        // then reapplied from preferences whatever the grant results are.
        if (requestCode == PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode) {
            QuickToolSearchNotifier.applyNotificationState(this, AppPreferences(this).isSearchNotificationEnabled)
        }
    }

    private fun onBackButtonClicked(view: View) {
        finish()
    }
}
