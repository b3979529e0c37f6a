/*
 * Tests the settings category screens by reading their RecyclerView rows directly. Each row is
 * created and bound by hand, then reduced to a string, so a whole screen compares as one list. tap
 * finds a row through rows by its title prefix and clicks it, and choose picks a row in the radio
 * dialog the tap opened and presses OK. Together they check three things: which rows each category
 * shows under its sections, with switch states taken from the preferences; which values the choice
 * dialogs store; and how dialogs and exit-deletion switches behave. Separately, each navigation
 * screen is opened from its intent and checked against its navigation destination.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingCategoriesTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val preferences = AppPreferences(app)

    /**
     * Builds and sets up the detail screen for the category's index.
     */
    private fun open(category: SettingsCategory): FragmentActivity =
        Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java,
            YBrowserSettingsDetailActivity.createIntent(app, category.index)).setup().get()

    /** Each row as the list binds it: "[section]", "title", or "title on/off" for a switch row. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: FragmentActivity): List<String> {
        // Idles first so pending adapter updates land before the rows are counted and bound.
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.ybrowser_base_settings_fragment_list)
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            val row = adapter.createViewHolder(list, adapter.getItemViewType(position))
                .also { adapter.bindViewHolder(it, position) }.itemView
            val section = row.findViewById<TextView>(R.id.text_settings_section)
            val switch = row.findViewById<SwitchCompat>(R.id.switch_settings_checked)
            val title = row.findViewById<TextView>(R.id.text_settings_title).text
            // The section test comes first, so a row whose section header is visible reads as
            // "[section]" whatever its switch shows; only then is a visible switch read as on or
            // off.
            when {
                section.visibility == View.VISIBLE -> "[${section.text}]"
                switch.visibility == View.VISIBLE -> "$title ${if (switch.isChecked) "on" else "off"}"
                else -> "$title"
            }
        }
    }

    /** Taps the row whose title is [title], as a user does. */
    @Suppress("UNCHECKED_CAST")
    private fun tap(activity: FragmentActivity, title: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.ybrowser_base_settings_fragment_list)
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // startsWith also matches switch rows, which end in " on" or " off"; the first matching
        // row wins, and a title that matches no row gives -1.
        val position = rows(activity).indexOfFirst { it.startsWith(activity.getString(title)) }
        adapter.createViewHolder(list, adapter.getItemViewType(position))
            .also { adapter.bindViewHolder(it, position) }.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks the [index]th choice of the open radio dialog and confirms it. */
    @Suppress("UNCHECKED_CAST")
    private fun choose(activity: FragmentActivity, index: Int) {
        ShadowLooper.idleMainLooper()
        // The radio dialog is looked up by its class name used as the tag; the cast throws if no
        // such fragment exists.
        val fragment = activity.supportFragmentManager
            .findFragmentByTag(SettingRadioButtonDialogFragment::class.java.name) as DialogFragment
        val dialog = fragment.requireDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_radio)!!
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // index is the position in the dialog's list, so 0 is its first choice; clicking
        // layout_content selects the row, and the positive button then confirms it.
        adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, index) }
            .itemView.findViewById<View>(R.id.layout_content).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Every screen that notices, widgets and settings rows open by name shows under its own label. */
    @Test
    fun eachNavigationScreenOpensFromItsIntentUnderItsLabel() {
        // Every SettingScreen value is opened, and its name is the failure message, so a failing
        // screen is named in the report.
        SettingNavigationActivity.SettingScreen.values().forEach { screen ->
            val activity = Robolectric.buildActivity(SettingNavigationActivity::class.java,
                SettingNavigationActivity.createIntent(app, screen)).setup().get()
            ShadowLooper.idleMainLooper()
            val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_setting_nav_host) as NavHostFragment
            val destination = host.navController.currentDestination as FragmentNavigator.Destination
            // Checks, in order: the destination id matches the screen's resId, its label is the
            // shown title, the only child fragment has the destination's class, and that fragment
            // is resumed with a nonzero laid-out height.
            assertEquals(screen.name, screen.resId, destination.id)
            assertEquals(screen.name, destination.label, activity.findViewById<TextView>(R.id.text_settings_title).text)
            val shown = host.childFragmentManager.fragments.single()
            assertEquals(screen.name, destination.className, shown.javaClass.name)
            assertTrue(screen.name, shown.isResumed && shown.requireView().height > 0)
        }
    }

    @Test
    fun categoriesListTheirRowsUnderSectionsWithSwitchesFromThePreferences() {
        // These four setters fix the switch states in the expected list; note that the popup-block
        // row is expected to be on while the open-windows flag is set false.
        preferences.setUseWideViewPortEnabled(true)
        preferences.setLoadsImagesAutomatically(false)
        preferences.setJavascriptEnabled(false)
        preferences.setJavascriptOpenWindowsAuto(false)
        val display = open(SettingsCategory.DISPLAY)
        val text = { id: Int -> display.getString(id) }
        assertEquals(listOf("${text(R.string.setting_web_page_open_all)} on", "${text(R.string.setting_read_image)} off",
            "[${text(R.string.setting_text_section)}]", text(R.string.setting_text_encode), text(R.string.setting_text_size),
            "[${text(R.string.setting_other)}]", "${text(R.string.setting_enable_javascript)} off",
            "${text(R.string.setting_popup_block)} on"), rows(display))

        // The privacy list is checked at its first two rows, at index 4 and at its last row; the
        // rows in between are not compared.
        val privacy = rows(open(SettingsCategory.PRIVACY_SECURITY))
        assertEquals(listOf("[${text(R.string.setting_info_privacy)}]", text(R.string.setting_data)), privacy.take(2))
        assertEquals("[${text(R.string.setting_title_security_title)}]", privacy[4])
        assertEquals(text(R.string.security_report_title), privacy.last())
        // Puts images and JavaScript back on after the checks.
        preferences.setLoadsImagesAutomatically(true)
        preferences.setJavascriptEnabled(true)
    }

    @Test
    fun choicesAreStoredAsTheValuesTheBrowserReads() {
        val display = open(SettingsCategory.DISPLAY)
        tap(display, R.string.setting_text_encode)
        // Index 2 of the encoding dialog is expected to store "Shift_JIS", and index 0 the empty
        // value checked below.
        choose(display, 2)
        assertEquals("Shift_JIS", preferences.textEncoding)
        tap(display, R.string.setting_text_encode)
        choose(display, 0)
        // "auto" is the empty encoding, which leaves the WebView's own default
        assertEquals("", preferences.textEncoding)
        // The row's subtitle, read from the enum, shows the auto label once the empty encoding is
        // stored.
        assertEquals(display.getString(R.string.setting_auto), DisplaySettingFragment.AdapterItem.ENCODE.subTitle)

        val data = open(SettingsCategory.DATA)
        tap(data, R.string.setting_item_cookie_accept)
        // Cookie choices by index: 1 keeps cookies but blocks third-party ones, 2 turns cookies
        // off, and 0 allows both, which is done last so the test ends with both flags true.
        choose(data, 1)
        assertEquals(true to false, preferences.isCookieEnabled to preferences.isThirdPartyCookiesEnabled)
        tap(data, R.string.setting_item_cookie_accept)
        choose(data, 2)
        assertEquals(false, preferences.isCookieEnabled)
        tap(data, R.string.setting_item_cookie_accept)
        choose(data, 0)
        assertEquals(true to true, preferences.isCookieEnabled to preferences.isThirdPartyCookiesEnabled)
    }

    /** The encoding dialog left open while the screen is recreated (a rotation) closes: its OK would store nothing. */
    @Test
    fun aChoiceDialogClosesWhenTheScreenIsRecreated() {
        // The controller is kept rather than its activity so the screen can be recreated below.
        val display = Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java,
            YBrowserSettingsDetailActivity.createIntent(app, SettingsCategory.DISPLAY.index)).setup()
        tap(display.get(), R.string.setting_text_encode)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After recreate, the latest dialog tracked by Robolectric must be closed.
        display.recreate()
        ShadowLooper.idleMainLooper()
        assertFalse("the recreated encoding dialog is open", ShadowDialog.getLatestDialog().isShowing)
    }

    /** Exit deletion: each row keeps its choice; cookie deletion waits for the warning's OK. */
    @Test
    fun exitDeletionRowsKeepTheirChoiceAndCookieDeletionWaitsForTheWarning() {
        val exit = Robolectric.buildActivity(SettingNavigationActivity::class.java, SettingNavigationActivity.createIntent(
            app, SettingNavigationActivity.SettingScreen.DATA_CACHE_SETTING)).setup().get()
        // The cache row sets its flag at once, but the cookie row first shows a warning and leaves
        // its flag false until OK is pressed.
        exit.findViewById<View>(R.id.layout_cache_delete).performClick()
        assertTrue(preferences.isDeleteCache)
        exit.findViewById<View>(R.id.layout_cookie_delete).performClick()
        assertFalse(preferences.isDeleteCookie)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(preferences.isDeleteCookie && exit.findViewById<SwitchCompat>(R.id.switch_cookie).isChecked)
        // Tapping both rows again clears both flags, and turning cookie deletion off shows no
        // warning before the check.
        exit.findViewById<View>(R.id.layout_cookie_delete).performClick()
        exit.findViewById<View>(R.id.layout_cache_delete).performClick()
        assertFalse(preferences.isDeleteCookie || preferences.isDeleteCache)
    }
}
