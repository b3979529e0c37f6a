/*
 * Checks that a campaign downloaded after PowerConnectInitializer.initialize is posted as a
 * notification when the charger is plugged in, and posted only once, and that the repeating
 * download alarm fetches the campaigns again. Before each test, static state held by
 * CampaignConfig, PowerConnectManager and JobIntentService is wiped through reflection so the app
 * behaves like a fresh process. Each test registers PowerConnectCampaignStandIn, starts
 * StandInServer, waits until PowerConnectManager.findCampaign returns a campaign, and only then
 * sends the broadcast or fires the alarm. After each test, the server is stopped and the campaign
 * store is emptied.
 */
package jp.co.weltalin.android.ybrowser.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.test.core.app.ApplicationProvider
import campaign.CampaignConfig
import jp.co.weltalin.android.lib.powerconnect.model.PowerConnectManager
import jp.co.weltalin.android.ybrowser.HostJobScheduler
import jp.co.weltalin.android.ybrowser.powerconnect.PowerConnectInitializer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.PowerConnectCampaignStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostJobScheduler::class])
class PowerConnectCampaignTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val notifications = context.getSystemService(NotificationManager::class.java)

    /**
     * These fields are private statics, so they must be reached through reflection; clearing
     * shownIds matters most, because a campaign that an earlier test already showed would
     * otherwise be skipped and the single() assertion below would fail.
     */
    @Before
    fun newProcess() {
        // an earlier test that opened the browser left the campaign settings, the campaigns shown and JobIntentService's work
        // enqueuers bound to its own app (one each a process): this test's app starts without them, as a new process does
        CampaignConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (PowerConnectManager::class.java.getDeclaredField("shownIds").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Nulling the campaign store means the next test can only find a campaign by downloading it
     * again.
     */
    @After
    fun reset() {
        StandInServer.stop()
        PowerConnectManager.setCampaignStore(null)
    }

    /**
     * The main looper is idled three times so the broadcast receiver and any work it posts back to
     * the main thread run before the notifications are read.
     */
    private fun plugIn() {
        context.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        repeat(3) { ShadowLooper.idleMainLooper() }
    }

    /**
     * Polls about every 50 ms, up to 100 times (roughly 5 s), and gives up silently; if no
     * campaign arrives, the later assertions are what fail.
     */
    private fun awaitCampaign() {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (PowerConnectManager.findCampaign(System.currentTimeMillis()) != null) break
            Thread.sleep(50)
        }
    }

    @Test
    fun pluggingInTheChargerPostsTheDownloadedCampaignOnce() {
        PowerConnectCampaignStandIn.register()
        StandInServer.start()
        PowerConnectInitializer.initialize(context) // as the main screen does at its start
        awaitCampaign()
        plugIn()
        // single() fails on zero notifications as well as on more than one.
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("campaign_notification", posted.channelId)
        assertEquals("Charging? Read the news", posted.extras.getCharSequence("android.title").toString())
        assertTrue(shadowOf(posted.contentIntent).savedIntent.dataString!!.startsWith("https://news.example/campaign/"))

        // Cancelling clears the shade but not PowerConnectManager's record of campaigns already
        // shown, so a second plug-in must post nothing.
        notifications.cancelAll()
        plugIn()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun theRepeatingAlarmDownloadsTheCampaignsAgain() {
        PowerConnectCampaignStandIn.register()
        StandInServer.start()
        PowerConnectInitializer.initialize(context)
        awaitCampaign()
        // With the store emptied, any campaign found afterwards must have come from the download
        // the alarm triggers.
        PowerConnectManager.setCampaignStore(null) // forget the first download
        // The download alarm is picked by its action suffix; single() fails if no alarm, or more
        // than one, matches, and send() fires its PendingIntent as the alarm would.
        shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.action!!.endsWith("ACTION_CAMPAIGN_DOWNLOAD") }.operation!!.send()
        awaitCampaign()
        assertNotNull("no campaign downloaded when the alarm fired", PowerConnectManager.findCampaign(System.currentTimeMillis()))
    }
}
