/*
 * Tests when the latest buzz-word notification is posted: never in night hours, never when the
 * NotificationPermit stops it, each word at most once, at most three kept, none within eight hours
 * of the last, and one posted when the screen turns on. localHour changes the default time zone so
 * the local clock reads a chosen hour, and permit stores a permit built from JSON. reset puts back
 * the zone, the saved notification state and the permit, because these persist across tests in
 * AppPreferences and TimeZone.
 */
package jp.co.weltalin.android.ybrowser.notification.buzzword

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReceiver
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.BuzzWordsStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class BuzzWordNotificationRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = AppPreferences(context)
    private val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * Read when the test object is created, so reset can put back the zone that was in effect
     * before localHour changed it.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun reset() {
        TimeZone.setDefault(zone)
        StandInServer.stop()
        prefs.setLatestBuzzwordLastTimeNotify(0)
        prefs.setLastBuzzwordNotificationWord("")
        prefs.setLastBuzzwordNotificationId(0)
        prefs.setLastNotificationPermit(null)
    }

    /**
     * The permit carries only buzz_notification, so each call replaces any earlier permit as a
     * whole.
     */
    private fun permit(buzz: String) = prefs.setLastNotificationPermit(
        Gson().fromJson("""{"buzz_notification":"$buzz"}""", NotificationPermit::class.java))

    /** A zone in which it is [hour] o'clock now. */
    private fun localHour(hour: Int) {
        // The offset is the wanted hour minus the UTC hour, folded into -12..11. Example: for hour
        // 3 at 20 UTC, (3 - 20) % 24 = -17, then -17 + 24 + 12 = 19, 19 % 24 = 19, and 19 - 12 =
        // 7, giving GMT+07:00, where 20 + 7 = 27 reads as 3 o'clock.
        val utc = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY)
        val offset = ((hour - utc) % 24 + 24 + 12) % 24 - 12
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)))
    }

    @Test
    fun buzzWordsAreNotShownInTheNightHoursNorWhenThePermitStopsThem() {
        BuzzWordsStandIn.register()
        StandInServer.start()
        permit("1")
        localHour(3)
        LatestBuzzWordNotification.showIfNeeded(context, false)
        localHour(12)
        permit("0")
        LatestBuzzWordNotification.showIfNeeded(context, false)
        permit("1")
        LatestBuzzWordNotification.showIfNeeded(context, false)

        // Waits up to 200 × 50 ms for the first post, then one more second so that a wrongly
        // allowed post from an earlier call would also have time to arrive before the count is
        // checked.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (manager.allNotifications.isNotEmpty()) break
            Thread.sleep(50)
        }
        Thread.sleep(1000)
        assertEquals(1, manager.allNotifications.size)
        assertEquals("latest_buzz_word", manager.allNotifications.single().channelId)
    }

    @Test
    fun aWordIsShownOnceAtMostThreeStayAndNothingIsShownWithinEightHours() {
        // Setting the last notification time nine hours back moves each call outside the
        // eight-hour window, so only the word and count rules apply.
        fun show(word: String) {
            prefs.setLatestBuzzwordLastTimeNotify(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(9))
            LatestBuzzWordNotification(context).showNotification(listOf(BuzzTweetWord(word, "https://x/$word", null, null, null, "")), true)
        }
        show("a")
        // The same word again adds nothing: one notification remains, under id 206.
        show("a")
        assertEquals(1, manager.allNotifications.size)
        assertEquals(true, manager.getNotification(206) != null)
        // After b, c and d there are four distinct words, but only three notifications stay; d is
        // saved as the last word, with id 206 saved as the last id.
        show("b")
        show("c")
        show("d")
        assertEquals(3, manager.allNotifications.size)
        assertEquals("d", prefs.lastBuzzwordNotificationWord)
        assertEquals(206, prefs.lastBuzzwordNotificationId)

        // This call skips resetting the time, so it lands within eight hours of d and the saved
        // last word stays d.
        LatestBuzzWordNotification(context).showNotification(listOf(BuzzTweetWord("e", "https://x/e", null, null, null, "")), true)
        assertEquals("d", prefs.lastBuzzwordNotificationWord)
    }

    @Test
    fun theScreenTurningOnPostsTheLatestBuzzWord() {
        BuzzWordsStandIn.register()
        StandInServer.start()
        permit("1")
        localHour(12)
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON)) // to the receiver the app registers at its start

        for (i in 0 until 300) {
            ShadowLooper.idleMainLooper()
            // The loop also waits for the saved word, which is written after the post, so the
            // comparison below does not read an empty preference.
            if (manager.allNotifications.isNotEmpty() && !prefs.lastBuzzwordNotificationWord.isNullOrEmpty()) break // kept after the post
            Thread.sleep(50)
        }
        val posted = manager.allNotifications.single()
        // The big RemoteViews is inflated into a throwaway FrameLayout so the word it shows can be
        // read.
        val word = posted.bigContentView.apply(context, FrameLayout(context)).findViewById<TextView>(R.id.text_buzz_word).text
        assertEquals(prefs.lastBuzzwordNotificationWord, word.toString())
        // Dismissing the notification must send its delete intent to YBrowserReceiver.
        assertEquals(YBrowserReceiver::class.java.name, shadowOf(posted.deleteIntent).savedIntent.component?.className)
    }
}
