/*
 * Checks the daily lot reminder end to end through its alarm receiver, with no scheduler running.
 * It hands the receiver a lot carrying one follow-up content, then checks the posted
 * notification's title and link and the alarm the receiver set. It fires that alarm's saved intent
 * by hand and expects the follow-up content to be posted.
 */
package jp.co.weltalin.android.ybrowser.ad.zubatoku.everyday

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The daily lottery reminder: a lot's alarm posts it and sets tomorrow's lot five minutes earlier. */
@RunWith(RobolectricTestRunner::class)
class EverydayLotReminderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theLotsAlarmPostsItAndTheNextAlarmBringsTomorrowsLot() {
        val tomorrow = EverydayLot.NotificationContent("Lot of the day", "Draw again today")
        val lot = EverydayLot("A lot awaits", "Daily lot", "Draw today", Uri.parse("https://lot.example.jp/"), Date(), listOf(tomorrow))
        // The lot reaches the receiver as an extra under this key; the second constructor argument
        // is the text expected as the notification title.
        EverydayLotAlarmReceiver().onReceive(context, Intent(context, EverydayLotAlarmReceiver::class.java).putExtra("intent_key_every_day_lot", lot))

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Daily lot", posted.extras.getCharSequence("android.title").toString())
        assertEquals("https://lot.example.jp/", shadowOf(posted.contentIntent).savedIntent.data.toString())

        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == EverydayLotAlarmReceiver::class.java.name }
        // How far the alarm falls short of exactly one day minus five minutes from now. For a
        // trigger at now + 86_400_000 - 300_000 - 2_000, early is 2_000 ms, inside the allowed
        // minute.
        val early = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 5 * 60_000 - alarm.triggerAtTime
        assertTrue(early in 0..60_000)
        // Replays the alarm's own saved intent, as the alarm would. The single() below also
        // requires the first notification to be replaced, not joined.
        EverydayLotAlarmReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
        val next = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Lot of the day", next.extras.getCharSequence("android.title").toString())
    }
}
