package jp.co.weltalin.android.ybrowser.pickup

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import jp.co.weltalin.android.ybrowser.R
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

/** The trending-words notice that the ranking alarms hand on to PickupRankingNotificationWorker. */
@RunWith(RobolectricTestRunner::class)
class PickupRankingNotificationTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val settings = PickupRankingSettings(context)
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val defaultZone = TimeZone.getDefault()
    private val nowSeconds get() = (System.currentTimeMillis() / 1000).toInt()

    /** Makes the local clock read [hour] o'clock (minutes as they are) through the default time zone. */
    private fun localHour(hour: Int) {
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
    fun theWorkerPostsTheTwoTopWordsOfTheRanking() {
        PickupRankingStandIn.register()
        StandInServer.start()
        try {
            localHour(9)
            settings.setPickupRankingNotificationTimeSeconds(0)
            val work = TestListenableWorkerBuilder.from(context, PickupRankingNotificationWorker::class.java).build().startWork()
            while (!work.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(ListenableWorker.Result.success(), work.get())

            val notification = manager.getNotification(203)
            assertEquals(context.getString(R.string.notification_pickup_ticker), notification.tickerText)
            val view = notification.contentView.apply(context, FrameLayout(context))
            val words = PickupRankingTSVFile.readSavedText(context)!!.split("\t")
            assertEquals(words[0], view.findViewById<TextView>(R.id.text_pickup_word_1).text)
            assertEquals(words[1], view.findViewById<TextView>(R.id.text_pickup_word_2).text)
        } finally {
            StandInServer.stop()
        }
    }

    @Test
    fun noNoticeWithinAnHourOfTheLastNorFromMidnightToSix() {
        localHour(9)
        settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 59 * 60)
        PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
        assertTrue(manager.allNotifications.isEmpty())

        settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 61 * 60)
        PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
        assertEquals(1, manager.allNotifications.size)

        context.getSystemService(NotificationManager::class.java).cancelAll()
        for (hour in listOf(0, 5)) {
            localHour(hour)
            settings.setPickupRankingNotificationTimeSeconds(nowSeconds - 5 * 3600)
            PickupNotificationHelper.sendPickupNotification(context, listOf("a", "b"))
            assertTrue(manager.allNotifications.isEmpty())
        }
    }
}
