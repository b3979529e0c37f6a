/*
 * Drives the default-browser promotion through the home screen opened from the tutorial, and
 * checks the browser-chooser alias. answerTheDialogWith sets the pattern bucket, makes another
 * browser the default, opens the home screen and taps the dialog text it is given. The tests then
 * read the role request that was started, or check that no dialog fragment is left. Teardown
 * restores the bucket and removes the shown-once mark, since both live in static stores and would
 * otherwise reach other tests.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting

import android.app.Application
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.ActivityAliasSwitcher
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.dialog.DefaultSettingDialog
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The default-browser promotion: the home screen the tutorial opens asks once, its answer requests the browser role; the chooser alias follows the default. */
@RunWith(RobolectricTestRunner::class)
class DefaultBrowserPromotionJobTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val patterns = TemporaryPatternPreferences(context)
    /**
     * Read once at construction; teardown writes back this value after the tests change it to "b".
     */
    private val bucket = patterns.defaultBrowserSettingPattern.bucketId

    @After
    fun restore() {
        patterns.setDefaultBrowserSettingBucketId(bucket)
        // the stores are static: the "shown once" mark would reach other tests
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // getInternalStore is static, hence invoke(null, ...); isAccessible lets the reflective
        // calls reach methods that may not be public.
        val store = base.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }
            .invoke(store, Key.Internal.ALREADY_SHOW_AFTER_TUTORIAL_DEFAULT_DIALOG_BOOLEAN)
    }

    /** Another browser is installed and is the default for web pages. */
    private fun anotherDefaultBrowser() {
        // Adds a package, an activity and an https VIEW filter, then makes that activity the
        // preferred one for the filter, so this app stops being the default.
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        val web = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") }
        shadowOf(context.packageManager).apply {
            addPackage(browser.packageName)
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, web)
        }
        @Suppress("DEPRECATION")
        context.packageManager.addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, arrayOf(browser), browser)
    }

    /** The visible text view that reads [text]. */
    private fun textShown(v: View, text: String): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textShown(g.getChildAt(it), text) } }

    /**
     * Built with the TUTORIAL origin and idled once, so the dialog fragment is added before
     * callers look for it.
     */
    private fun homeAfterTutorial() = Robolectric.buildActivity(BaumActivity::class.java,
        BaumActivity.createIntent(context, BaumActivity.From.TUTORIAL)).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** With another browser the default, the home screen after the tutorial asks; the user taps [answer] in its dialog. */
    private fun answerTheDialogWith(answer: String): BaumActivity {
        // Set before the screen is built so the bucket is already in place when the screen starts.
        patterns.setDefaultBrowserSettingBucketId("b")
        anotherDefaultBrowser()
        val home = homeAfterTutorial()
        // single requires exactly one DefaultSettingDialog among the fragments.
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<DefaultSettingDialog>().single()
        // Clicks the visible TextView whose text equals the given answer; the non-null assertion
        // fails the test if no such text is shown.
        textShown(dialog.dialog!!.window!!.decorView, answer)!!.performClick()
        return home
    }

    @Test
    fun theHomeScreenAfterTheTutorialAsksOnceAndTheAnswerRequestsTheBrowserRole() {
        val home = answerTheDialogWith("設定する")

        // The request is read as an activity started for result, carrying ACTION_REQUEST_ROLE for
        // the browser role.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.action)
        assertEquals(RoleManager.ROLE_BROWSER, request.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // A second home screen built afterwards shows no dialog, which proves the ask happens only
        // once.
        assertTrue(homeAfterTutorial().supportFragmentManager.fragments.none { it is DefaultSettingDialog })
    }

    @Test
    fun notNowClosesTheDialogWithoutAsking() {
        val home = answerTheDialogWith("今はしない")
        // Idled so the dismissal finishes before the fragments are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(home.supportFragmentManager.fragments.none { it is DefaultSettingDialog })
        // Null means no activity was started for result, so the role was not requested.
        assertEquals(null, shadowOf(home).nextStartedActivityForResult)
    }

    @Test
    fun theBrowserChooserAliasIsOffOnlyWhileTheAppIsTheDefaultBrowser() {
        val alias = ComponentName(context, "jp.co.weltalin.android.ybrowser.YBrowserBrowserActivityAlias")
        ActivityAliasSwitcher.updateBrowserAlias(context) // the only browser here: the default
        // Disabled while this app is the default browser.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(alias))
        anotherDefaultBrowser()
        ActivityAliasSwitcher.updateBrowserAlias(context)
        // With another browser as the default, the same call turns the alias back on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.packageManager.getComponentEnabledSetting(alias))
    }
}
