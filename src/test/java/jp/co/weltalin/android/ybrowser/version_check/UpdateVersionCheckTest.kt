/*
 * Drives the update offer end to end: VersionInfoStandIn announces a newer release through
 * StandInServer, the main activity's check shows it as an AlertDialog, and pressing the negative
 * button should keep the same offer from coming back on the next launch. Every launched controller
 * is kept in mains so reset can tear each one down. The After method also stops the server and
 * restores the shared version and put-off preferences.
 */
package jp.co.weltalin.android.ybrowser.version_check

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import standin.VersionInfoStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateVersionCheckTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = AnnouncementPreferences(app)
    private val mains = mutableListOf<ActivityController<YBrowserBrowserMainActivity>>()

    @After
    fun reset() {
        mains.forEach { it.pause().stop().destroy() }
        StandInServer.stop()
        VersionInfoStandIn.latestVersion = "3.52.1.1"
        // Restores the announced version and clears the put-off version, so a cancel in one test
        // cannot hide the offer in the next.
        prefs.setLastCanceledVersion("")
    }

    /** The main screen starts (a day after the last check) and the offer its check brings, if any, is shown. */
    private fun startMainADayLater(): AlertDialog? {
        // A last-fetch time of 0 makes the previous check lie far in the past, so the launch is
        // due to check again.
        prefs.setLastTimeFetchUpdateVersion(0)
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        mains.add(Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, YBrowserBrowserMainActivity::class.java)).setup())
        // Polls up to 30 rounds. Each round advances the main looper by 500 ms of virtual time,
        // returns the first dialog that is showing, and sleeps 100 ms of real time for work on
        // other threads.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun theMainScreenOffersANewerReleaseUntilTheUserPutsItOff() {
        VersionInfoStandIn.register()
        VersionInfoStandIn.latestVersion = "3.53.0"
        StandInServer.start()
        val offer = startMainADayLater()!!
        assertEquals("Version 3.53.0 is available", shadowOf(offer).title.toString())
        assertEquals("Update", offer.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Dropping the old dialog means only a dialog from the second launch can be returned, so
        // null shows no offer came back.
        ShadowAlertDialog.reset()
        assertNull(startMainADayLater())
    }
}
