/*
 * Checks the unavailable-area alert from three sides. DialogAreaChangeHandler shows it and takes
 * it down as the area changes. The browser shows it once the permit server reports the GDPR area.
 * AreaTypeParser reads the area from the X-Area-Type header. Both screen tests find the dialog by
 * the fragment tag held in tag.
 */
package valrivel

import android.app.AlertDialog
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.GdprSdkWrapper
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import okhttp3.Headers.Companion.headersOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.NotificationPermitStandIn
import standin.StandInServer
import ui.availablearea.AvailableAreaDialogFragment

@RunWith(RobolectricTestRunner::class)
class AreaCheckTest {

    private val tag = "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog"

    /** The GDPR area shows the unavailable-area alert (bundled texts); any other area takes it down. */
    @Test
    fun gdprAreaShowsTheAlertAndAnotherAreaDismissesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handler = DialogAreaChangeHandler(AvailableAreaCheckConfiguration(activity))

        handler.onAreaChanged(activity, AreaType.GDPR)
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as AvailableAreaDialogFragment
        val dialog = fragment.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        // The alert must not be cancelable and must show no visible positive button. getButton may
        // return null, so a missing button and a hidden one both pass.
        assertFalse(fragment.isCancelable)
        assertNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })

        handler.onAreaChanged(activity, AreaType.AVAILABLE)
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    /** The permit file's server places the phone in the GDPR area, so the browser shows the alert when it resumes. */
    @Test
    fun theBrowserShowsTheAlertWhenThePermitServerAnswersTheGdprArea() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        NotificationPermitStandIn.register()
        StandInServer.start()
        // The property makes the permit server's answer place the device in the GDPR area; finally
        // clears it again.
        System.setProperty("ybrowser.standin.area", "gdpr")
        try {
            NotificationPermitFetcher(app).fetch { }
            // Waits about 5 s at most, sleeping 100 ms a round while the stored permit does not
            // yet enable the GDPR SDK; once it does, the remaining rounds return at once.
            repeat(50) { if (!AppPreferences(app).lastNotificationPermit.enableGdprSdk()) Thread.sleep(100) }
            val browser = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java).setup().get()
            // Each of up to 50 rounds runs the main looper, then sleeps 100 ms if the dialog
            // fragment is still absent.
            repeat(50) {
                ShadowLooper.idleMainLooper()
                if (browser.supportFragmentManager.findFragmentByTag(tag) == null) Thread.sleep(100)
            }
            assertTrue((browser.supportFragmentManager.findFragmentByTag(tag) as AvailableAreaDialogFragment).dialog!!.isShowing)
        } finally {
            System.clearProperty("ybrowser.standin.area")
            StandInServer.stop()
            // The stored permit goes back to makeDefault so later tests do not start in the GDPR
            // area.
            AppPreferences(app).lastNotificationPermit = NotificationPermit.makeDefault()
            // the area is kept for the process
            GdprSdkWrapper::class.java.getDeclaredField("currentAreaType").apply { isAccessible = true }.set(GdprSdkWrapper, null)
        }
    }

    @Test
    fun areaComesFromTheResponseHeader() {
        val parser = AreaTypeParser()
        // The header value is trimmed and read as a number: 1 gives GDPR and " 0 " gives
        // AVAILABLE.
        assertEquals(AreaType.GDPR, parser.parseHeaders(headersOf("X-Area-Type", "1")))
        assertEquals(AreaType.AVAILABLE, parser.parseHeaders(headersOf("X-Area-Type", " 0 ")))
        // missing, not a number, or a value no area has
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf()))
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf("X-Area-Type", "gdpr")))
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf("X-Area-Type", "7")))
    }
}
