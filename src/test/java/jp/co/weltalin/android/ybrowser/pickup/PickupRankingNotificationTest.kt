/*
 * Tests the pickup-ranking (trending-words) notice. PickupRankingWorker with a "20:00" time input
 * sets an alarm near 20:00 local time; the alarm's receiver, once the permit allows it, enqueues
 * PickupRankingNotificationWorker, which posts notification 203 showing the first two saved words.
 * The second test calls PickupNotificationHelper directly to show that no notice is sent within an
 * hour of the last one or from midnight to six. localHour moves the default time zone, and restore
 * puts back that zone and the last-notice time.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.PickupRankingSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.PickupRankingStandIn
import standin.StandInServer
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The trending-words notice: the ranking alarm's receiver hands it on to PickupRankingNotificationWorker. */
@RunWith(RobolectricTestRunner::class)
class PickupRankingNotificationTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val settings = PickupRankingSettings(context)
    /**
     * A getter, so the shadow is looked up again on each access instead of being held from
     * construction.
     */
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val defaultZone = TimeZone.getDefault()
    /**
     * The current time in whole seconds, the unit the last-notice time is saved in.
     */
    private val nowSeconds get() = (System.currentTimeMillis() / 1000).toInt()

    /** Makes the local clock read [hour] o'clock (minutes as they are) through the default time zone. */
    private fun localHour(hour: Int) {
        // Example: for hour 9 at 22 UTC, (9 - 22 + 24) % 24 = 11, which is at most 14 and stays,
        // and 22 + 11 = 33 reads as 9. For hour 0 at 2 UTC the result is 22, which is above 14 and
        // becomes -2. Offsets stay within -9..14.
        var offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24
        if (offset > 14) offset -= 24
        TimeZone.setDefault(SimpleTimeZone(offset * 3_600_000, "local"))
    }

    @After
    fun restore() {
        TimeZone.setDefault(defaultZone)
        settings.setPickupRankingNotificationTimeSeconds(0)
    }

    @Test
    fun theEveningAlarmChecksThePermitAndItsWorkerPostsTheTwoTopWords() {
        PickupRankingStandIn.register()
        StandInServer.start()
        val permits = AppPreferences(context)
        val permit = permits.lastNotificationPermit
        // finally stops the server and puts back the permit that was stored before the test.
        try {
            localHour(9)
            // A last-notice time of 0 keeps the one-hour gap from blocking this notice.
            settings.setPickupRankingNotificationTimeSeconds(0)
            permits.setLastNotificationPermit(Gson().fromJson("""{"pickuprank_notification":"1"}""", NotificationPermit::class.java))
            // the work scheduleAll enqueues for an enabled time sets its alarm
            val input = Data.Builder().putString("EXTRA_KEY_TIME", "20:00").build()
            run(TestListenableWorkerBuilder.from(context, PickupRankingWorker::class.java).setInputData(input).build())
            // The alarm is matched by the intent type the worker stores, here the time text
            // "20:00".
            val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
                .single { shadowOf(it.operation).savedIntent.type == "20:00" }
            val due = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            // The trigger time, in minutes of the local day, must fall between 19:55 and 20:10.
            assertTrue(due.get(Calendar.HOUR_OF_DAY) * 60 + due.get(Calendar.MINUTE) in 19 * 60 + 55..20 * 60 + 10)

            // the alarm wakes the receiver, which enqueues the notice once the permit allows it
            val alarmIntent = shadowOf(alarm.operation).savedIntent
            // The receiver class is instantiated from the alarm intent's component and called
            // directly, just as the alarm firing would call it.
            val receiver = Class.forName(alarmIntent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver
            receiver.onReceive(context, alarmIntent)
            val work = WorkManager.getInstance(context).getWorkInfosByTag(PickupRankingNotificationWorker::class.java.name)
            // Enqueueing happens asynchronously; this polls up to 200 × 25 ms until the tagged
            // work appears.
            repeat(200) { if (work.get().isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
            assertEquals(WorkInfo.State.ENQUEUED, work.get().single().state)
            run(TestListenableWorkerBuilder.from(context, PickupRankingNotificationWorker::class.java).build())

            // The expected texts are read back from the TSV file the ranking download saved, so
            // the test does not depend on particular words.
            val notification = manager.getNotification(203)
            assertEquals(context.getString(R.string.notification_pickup_ticker), notification.tickerText)
            val view = notification.contentView.apply(context, FrameLayout(context))
            val words = PickupRankingTSVFile.readSavedText(context)!!.split("\t")
            assertEquals(words[0], view.findViewById<TextView>(R.id.text_pickup_word_1).text)
            assertEquals(words[1], view.findViewById<TextView>(R.id.text_pickup_word_2).text)
        } finally {
            StandInServer.stop()
            permits.setLastNotificationPermit(permit)
        }
    }

    /**
     * Starts the worker, pumps the main looper until its future completes, and requires
     * Result.success().
     */
    private fun run(worker: ListenableWorker) {
        val work = worker.startWork()
        while (!work.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(ListenableWorker.Result.success(), work.get())
    }

    @Test
    fun noNoticeWithinAnHourOfTheLastNorFromMidnightToSix() {
        localHour(9)
        // 59 minutes since the last notice is within the hour and must block; 61 minutes must
        // allow exactly one.
        settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 59 * 60)
        PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
        assertTrue(manager.allNotifications.isEmpty())

        settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 61 * 60)
        PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
        assertEquals(1, manager.allNotifications.size)

        context.getSystemService(NotificationManager::class.java).cancelAll()
        // Five hours since the last notice clears the hour limit, so only the hours 0 and 5, both
        // between midnight and six, can block these.
        for (hour in listOf(0, 5)) {
            localHour(hour)
            settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 5 * 3600)
            PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
            assertTrue(manager.allNotifications.isEmpty())
        }
    }
}
