/*
 * Clicks two rows of the settings top screen under Robolectric and follows each started intent
 * into the screen it names. The search row must start SearchSettingNavigationActivity, whose title
 * shows the search string. The web page row starts YBrowserSettingsDetailActivity, whose title and
 * container fragment both depend on the intent it was built from.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.search.SearchSettingNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Test
    fun aRowOfTheSettingsTopOpensItsCategoryScreen() {
        val top = Robolectric.buildActivity(YBrowserSettingsActivity::class.java).setup().get()

        top.findViewById<android.view.View>(R.id.layout_search_setting).performClick()
        // nextStartedActivity takes the recorded start off the list, so reading it right after
        // each click pairs each intent with the row that caused it.
        val searchIntent = shadowOf(top).nextStartedActivity
        assertEquals(SearchSettingNavigationActivity::class.java.name, searchIntent.component?.className)
        val search = Robolectric.buildActivity(SearchSettingNavigationActivity::class.java, searchIntent).setup().get()
        assertEquals(search.getString(R.string.search), search.findViewById<TextView>(R.id.text_settings_title).text.toString())

        // The same top activity is reused. The search start was already taken off the list, so the
        // next read sees only the web page row's intent.
        top.findViewById<android.view.View>(R.id.layout_webpage_setting).performClick()
        val detailIntent = shadowOf(top).nextStartedActivity
        val detail = Robolectric.buildActivity(YBrowserSettingsDetailActivity::class.java, detailIntent).setup().get()
        assertEquals(detail.getString(R.string.setting_display_web_page), detail.findViewById<TextView>(R.id.text_settings_title).text.toString())
        // The detail screen puts its content fragment in R.id.container, and for this intent that
        // fragment must be DisplaySettingFragment.
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.container) is DisplaySettingFragment)
    }
}
