/*
 * Walks settings jobs from their real screens under Robolectric: theme, start page, multi-choice
 * and radio dialogs, copy search, address bar position, help pages, rotation, hint logging and
 * full reset. Each test builds the activity, acts with performClick or tapByWord, and idles the
 * main looper so posted work runs. It then checks the stored preferences, the visible text, or the
 * activity started next. The screen-level tests follow the path the user takes, for instance from
 * the settings top to a detail screen through the intent its row starts. Tests that change
 * preferences put them back at their end; the reset test does this with a StoreSnapshot taken
 * before its changes.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SettingMultiSelectionDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SettingRadioButtonDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.MenuPreference
import jp.co.weltalin.android.ybrowser.preference.StoreSnapshot
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.HomeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.setting.search.SearchSettingNavigationActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val preferences = AppPreferences(app)

    /** Opens the detail screen the settings top row [row] starts. */
    private fun openFromTop(row: Int): FragmentActivity {
        // The top screen is built only to click its row; the detail screen is then built from the
        // intent that click started.
        val top = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup().get()
        top.findViewById<View>(row).performClick()
        return Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java, shadowOf(top).nextStartedActivity).setup().get()
    }

    /** Theme: the dark choice is stored and switches the app to night mode. */
    @Test
    fun darkThemeIsStoredAndTurnsNightModeOn() {
        // The default night mode is global to the process, so it is saved here and restored in
        // finally, and the theme is set back to LIGHT there too.
        val before = AppCompatDelegate.getDefaultNightMode()
        try {
            val theme = openFromTop(R.id.layout_theme_setting)
            theme.findViewById<View>(R.id.radio_dark).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(ThemeType.DARK, preferences.themeType)
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            preferences.setThemeType(ThemeType.LIGHT)
            AppCompatDelegate.setDefaultNightMode(before)
        }
    }

    /** Start page: the current page, chosen through the page dialog, becomes the page the browser opens. */
    @Test
    fun theCurrentPageChosenInTheDialogBecomesTheStartPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The host only supplies a context; the intent carries the current page's address and
        // title for the start-page screen.
        val intent = HomeSettingFragment.createIntent(host, "https://example.com/news", "News")
        val home = Robolectric.buildActivity(SettingNavigationActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // User-defined is chosen first, then the edit row opens the page dialog, which is found
        // below by its tag string.
        home.findViewById<View>(R.id.radio_user_defined).performClick()
        home.findViewById<View>(R.id.text_edit_setting_home).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = home.supportFragmentManager.findFragmentByTag("HomePageSelectDialogFragment") as DialogFragment
        // The dialog must show the title passed in the intent.
        assertEquals("News", dialog.requireDialog().findViewById<TextView>(R.id.text_page_title).text.toString())
        dialog.requireDialog().findViewById<View>(R.id.layout_current_page).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(HomepageSettingContents.USER_DEFINED, preferences.homepageSetting)
        // For USER_DEFINED, getUrl returns the stored address, and the row's subtitle shows the
        // same address.
        assertEquals("https://example.com/news", preferences.homepageSetting.getUrl(app))
        assertEquals("https://example.com/news", home.findViewById<TextView>(R.id.text_setting_sub_title).text.toString())
        // Puts the start page back to Y_TOP.
        preferences.setHomepageSetting(HomepageSettingContents.Y_TOP)
    }

    /** A multi-choice settings dialog lists a row for each title it is given. */
    @Test
    fun aMultiChoiceDialogListsARowForEachTitle() {
        val host = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup().get()
        // Two title resources and two initial states give two rows; the listener does nothing
        // because only the row count is checked.
        SettingMultiSelectionDialogFragment.show(host, listOf(R.string.ok, R.string.cancel), arrayOf(true, false), R.string.ok, true,
            object : SettingMultiSelectionDialogFragment.SelectionListener {
                override fun onConfirmed(selectedIndexes: List<Boolean>) {}
                override fun onCancelled(selectedIndexes: List<Boolean>) {}
            })
        ShadowLooper.idleMainLooper()
        val dialog = host.supportFragmentManager.findFragmentByTag(SettingMultiSelectionDialogFragment::class.java.name) as DialogFragment
        assertEquals(2, dialog.requireDialog().findViewById<RecyclerView>(R.id.recycler_radio).adapter!!.itemCount)
    }

    /** A multi-choice settings dialog left open while its screen is recreated (a rotation) closes: OK and Cancel would report to nobody. */
    @Test
    fun aMultiChoiceDialogClosesWhenItsScreenIsRecreated() {
        val host = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup()
        SettingMultiSelectionDialogFragment.show(host.get(), listOf(R.string.ok, R.string.cancel), arrayOf(true, false), R.string.ok, true,
            object : SettingMultiSelectionDialogFragment.SelectionListener {
                override fun onConfirmed(selectedIndexes: List<Boolean>) {}
                override fun onCancelled(selectedIndexes: List<Boolean>) {}
            })
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Recreating rebuilds the activity, after which the latest tracked dialog must no longer
        // be showing.
        host.recreate()
        ShadowLooper.idleMainLooper()
        assertFalse("the recreated multi-choice dialog is open", ShadowDialog.getLatestDialog().isShowing)
    }

    /** A radio settings dialog lists a row for each item of an ordinary read-only list. */
    @Test
    fun aRadioDialogListsARowForEachItem() {
        val host = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup().get()
        // A plain read-only listOf of two labels with index 0 selected should give two rows.
        SettingRadioButtonDialogFragment.show(host, listOf("Small", "Large"), 0, R.string.ok,
            object : SettingRadioButtonDialogFragment.RadioSelectionListener {
                override fun onConfirmed(tappedIndex: Int) {}
                override fun onCanceled(currentIndex: Int) {}
            })
        ShadowLooper.idleMainLooper()
        val dialog = host.supportFragmentManager.findFragmentByTag(SettingRadioButtonDialogFragment::class.java.name) as DialogFragment
        assertEquals(2, dialog.requireDialog().findViewById<RecyclerView>(R.id.recycler_radio).adapter!!.itemCount)
    }

    /** Search settings: the copy-search row leads to its switch; the choice is kept and shown back on the search screen. */
    @Test
    fun copySearchTurnedOnInItsScreenIsKeptAndShown() {
        val enabled = preferences.isTapToSearchEnabled
        val search = Robolectric.buildActivity(SearchSettingNavigationActivity::class.java,
            SearchSettingNavigationActivity.createDefaultIntent(app)).setup().get()
        ShadowLooper.idleMainLooper()
        // The copy-search row opens its screen in the same activity, so the title bar is expected
        // to read tap_to_search.
        search.findViewById<View>(R.id.layout_search_copy).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(search.getString(R.string.tap_to_search), search.findViewById<TextView>(R.id.text_settings_title).text.toString())
        val list = search.findViewById<RecyclerView>(R.id.ybrowser_base_settings_fragment_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Row 0 of that screen is the switch, and clicking it flips the stored flag.
        adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView.performClick()
        assertEquals(!enabled, preferences.isTapToSearchEnabled)

        // Back returns to the search screen, whose subtitle must show the new state; for example,
        // if copy search was on before, the disabled text is expected.
        search.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        val shown = search.findViewById<TextView>(R.id.text_search_copy_sub_title).text.toString()
        assertEquals(search.getString(if (enabled) R.string.tap_to_search_disabled else R.string.tap_to_search_enabled), shown)
        preferences.setTapToSearchEnabled(enabled)
    }

    /** Search settings: its three rows show their words in the window; the address bar row, by its word, leads to the position rows, and 下 tapped by its word saves the bottom position. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theAddressBarPutAtTheBottomFromTheSearchSettingsIsSaved() {
        val before = preferences.addressBarState
        val search = Robolectric.buildActivity(SearchSettingNavigationActivity::class.java,
            SearchSettingNavigationActivity.createDefaultIntent(app)).setup().get()
        ShadowLooper.idleMainLooper()
        val root = search.window.decorView
        // An empty list from unseenControls is expected for the three row ids.
        assertEquals(emptyList<String>(), unseenControls(root, R.id.layout_address_bar, R.id.layout_search_copy, R.id.layout_search_keyword))
        // tapByWord taps by the shown word rather than by id.
        tapByWord(root, search.getString(R.string.setting_address_bar_title))
        ShadowLooper.idleMainLooper()
        // After the tap, the top and bottom position rows and the help text are expected to be
        // seen.
        assertEquals(emptyList<String>(), unseenControls(root, R.id.layout_address_bar_top, R.id.layout_address_bar_bottom, R.id.text_address_bar_help))
        tapByWord(root, search.getString(R.string.setting_section_address_bar_bottom))
        // The bottom choice must be stored and shown as the checked radio button.
        assertEquals(CustomizeSettingFragment.AddressBarState.BOTTOM, preferences.addressBarState)
        assertTrue(search.findViewById<android.widget.RadioButton>(R.id.radio_address_bar_bottom).isChecked)
        // Restores the address bar position read at the start.
        preferences.setAddressBarState(before)
    }

    /** Help: a row of the help list opens its page under the page's title. */
    @Test
    fun aHelpRowOpensItsPage() {
        val help = Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java,
            YBrowserSettingsDetailActivity.createIntent(app, SettingsCategory.HELPER.index)).setup().get()
        // The camera-search row starts HelperDetailActivity, and the page is built from that
        // started intent.
        help.findViewById<View>(R.id.text_helper_how_to_camera_search).performClick()
        val page = Robolectric.buildActivity(HelperDetailActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()
        val category = HelperCategory.HOW_TO_USE_CAMERA_SEARCH
        assertEquals(page.getString(category.title), page.findViewById<TextView>(R.id.text_settings_title).text.toString())
        // The container must hold a fragment of the same class that the category's makeFragment
        // builds.
        assertEquals(category.makeFragment().javaClass, page.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
    }

    /** A settings screen recreated on rotation still shows its title and its page. */
    @Test
    fun aSettingsScreenKeepsItsTitleAndPageWhenRotated() {
        val controller = Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java,
            YBrowserSettingsDetailActivity.createIntent(app, SettingsCategory.DISPLAY.index)).setup()
        // After recreate, get() returns the rebuilt activity, whose title and fragment are
        // checked.
        controller.recreate()
        val detail = controller.get()
        assertEquals(detail.getString(R.string.setting_display_web_page), detail.findViewById<TextView>(R.id.text_settings_title).text.toString())
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.container) is DisplaySettingFragment)
    }

    /** Cache settings: the hint's click is logged when the hint is tapped, not when the screen opens. */
    @Test
    fun theCacheHintClickIsLoggedWhenTheHintIsTapped() {
        // Counts logged entries whose type is click and whose slk is hint.
        val hintClicks = { CustomLogSender.sent().count { it["type"] == "click" && it["slk"] == "hint" } }
        // A baseline is taken so entries logged before this test do not affect the counts.
        val before = hintClicks()
        val cache = Robolectric.buildActivity(SettingNavigationActivity::class.java,
            SettingNavigationActivity.createIntent(app, SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING)).setup().get()
        ShadowLooper.idleMainLooper()
        // Opening the screen must add no hint click, and the tap must add exactly one.
        assertEquals("hint clicks logged on opening", before, hintClicks())
        cache.findViewById<View>(R.id.text_cache_hint).performClick()
        assertEquals("hint clicks logged on the tap", before + 1, hintClicks())
    }

    /** Reset: from the settings top, a confirmed reset puts settings and the quick menu back to their defaults. */
    @Test
    fun aConfirmedResetFromTheSettingsTopRestoresTheDefaults() {
        // The snapshot is taken before any change so restore() at the end undoes everything this
        // test stores.
        val stores = StoreSnapshot()
        preferences.setJavascriptEnabled(false)
        val item = QuickMenuItem.createItems(app).first()
        // The chosen menu differs from the item's current one, so the stored entry is a real
        // change for the reset to undo.
        val chosen = MenuSet.selectableMenus().first { it != item.menuSet }
        MenuPreference(app).saveMenuSet(item, chosen)

        val top = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup().get()
        top.findViewById<View>(R.id.layout_initialize).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if the reset row shows no confirmation dialog or more than one.
        val dialog = top.supportFragmentManager.fragments.filterIsInstance<InitializeDialogFragment>().single().requireDialog()
        dialog.findViewById<CheckBox>(R.id.checkbox_item).isChecked = true
        dialog.findViewById<View>(R.id.text_initialize_button).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(preferences.isJavascriptEnabled)
        // After reset, getMenuSet must return null for the slot's level and position.
        assertEquals(null, MenuPreference(app).getMenuSet(item.level, item.position))
        stores.restore()
    }
}
