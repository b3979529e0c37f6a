/*
 * Runs the first-run tutorial from the launcher intent through to the home screen, then checks
 * that it is shown only once. Before starting, the test takes a StoreSnapshot, notes the theme and
 * night mode, and clears the tutorial-shown flag in the internal store's file through reflection.
 * The finally block puts all of these back. The loop presses through the pages, declining the
 * permission request once, and a second launch must skip the tutorial.
 */
package jp.co.weltalin.android.ybrowser.tutorial

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.preference.StoreSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TutorialJobTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The internal store's file, reached through the store the app keeps (stores are static). */
    private fun internalFile(internal: InternalPreferences): SharedPreferences {
        // Reflection reads the private store field of InternalPreferences, then that store's
        // sharedPreferences field. Renaming either field makes this throw NoSuchFieldException.
        val store = InternalPreferences::class.java.getDeclaredField("store").apply { isAccessible = true }.get(internal)
        return BasePreferenceStore::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.get(store) as SharedPreferences
    }

    /** First-run tutorial: the launcher shows it once; its pages lead to the home screen. */
    @Test
    fun theLauncherShowsTheTutorialOnceAndItEndsOnTheHomeScreen() {
        val internal = InternalPreferences(app)
        val stores = StoreSnapshot()
        val preferences = AppPreferences(app)
        val theme = preferences.themeType
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        // commit writes synchronously, so the flag is gone before the launcher reads it. Removing
        // the key, rather than writing false, lets the store's own default apply.
        internalFile(internal).edit().remove(Key.Internal.OPTIMIZATION_TUTORIAL_ALREADY_DISPLAYED_BOOLEAN.name).commit()
        // The same launch intent is used for both starts, so both go through the same entry
        // activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        try {
            val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java, launch).setup().get()
            val start = shadowOf(launcher).nextStartedActivity
            assertEquals(TutorialViewPagerActivity::class.java.name, start.component!!.className)

            val tutorial = Robolectric.buildActivity(TutorialViewPagerActivity::class.java, start).setup().get()
            var asked = false
            // At most five rounds of pressing next. Once the tutorial is finishing, the remaining
            // rounds do nothing.
            repeat(5) {
                if (tutorial.isFinishing) return@repeat
                // If the not-installed card is showing on the current page, it is tapped before
                // next.
                tutorial.findViewById<View>(R.id.card_not_install)?.takeIf { it.isShown }?.performClick()
                tutorial.findViewById<View>(R.id.text_next).performClick()
                ShadowLooper.idleMainLooper()
                // Only the first permission request is answered, with a single denied result. The
                // tutorial must still reach its end.
                shadowOf(tutorial).lastRequestedPermission?.takeIf { !asked }?.let {
                    asked = true
                    tutorial.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(1) { PackageManager.PERMISSION_DENIED })
                    ShadowLooper.idleMainLooper()
                }
            }
            // Finishing is not enough on its own: the internal store must also record that the
            // tutorial was shown.
            assertTrue(tutorial.isFinishing && internal.isOptimizationTutorialDisplayed)
            assertEquals(BaumActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)

            val again = Robolectric.buildActivity(YBrowserBrowserActivity::class.java, launch).setup().get()
            // The ?. chain allows the second launch to start nothing at all. Any start other than
            // the tutorial passes.
            assertNotEquals(TutorialViewPagerActivity::class.java.name, shadowOf(again).nextStartedActivity?.component?.className)
        } finally {
            // the tutorial sets up a first start's settings: put the stores back
            stores.restore()
            // the tutorial follows the system theme: put the theme back
            preferences.setThemeType(theme)
            // Night mode is a process-wide AppCompatDelegate setting, so it is restored separately
            // from the stored theme.
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }
    }
}
