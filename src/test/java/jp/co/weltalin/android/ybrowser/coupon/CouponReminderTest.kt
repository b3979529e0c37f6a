/*
 * Checks the coupon reminder from scheduling to posting, and the due check on a malformed time.
 * The first test registers CouponPromoStandIn, starts StandInServer and calls refresh. It then
 * polls the shadow alarm manager for the notifier's alarm, checks it falls on a full hour, and
 * hands the alarm's saved intent straight to the receiver before polling for the notification. The
 * second test builds a coupon by hand and asks isDueNow directly.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CouponPromoStandIn
import standin.StandInServer
import java.util.Calendar
import java.util.TimeZone

/** The coupon reminder: the main screen's refresh schedules it, the alarm posts it. */
@RunWith(RobolectricTestRunner::class)
class CouponReminderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each round;
     * returns the first non-null read or fails.
     */
    private fun <T> waitFor(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun theFeedsCouponIsScheduledForItsHourAndPostedWhenTheAlarmFires() {
        // the feed's hour is the next full hour; run at noon local time, so that hour is still today
        // (from 23:00 it is 00:00, which the app reads as today's, already past, and posts at once)
        val zone = TimeZone.getDefault()
        // Sets a fixed GMT offset that makes local time noon. At 09 UTC it is 12 - 9 = +03
        // (GMT+03:00); at 20 UTC it is -8, formatted GMT-08:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))))
        CouponPromoStandIn.register()
        StandInServer.start()
        try {
            CouponPromoNotifier(context).refresh()
            val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
            // Matched by its intent action, because other alarms may be scheduled as well.
            val alarm = waitFor { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == "action_coupon_promo_notifier" } }
            val due = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            // A trigger time with minute 0 confirms the alarm is set on the full hour.
            assertEquals(0, due.get(Calendar.MINUTE))

            // Delivers the alarm's own saved intent to the receiver directly instead of advancing
            // the clock to the trigger time.
            YBrowserCouponPromoAlarmReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            // singleOrNull returns null while there are zero or several notifications, so polling
            // goes on until exactly one is posted.
            val posted = waitFor { notifications.allNotifications.singleOrNull() }
            assertEquals("Coupon of the day", posted.extras.getCharSequence("android.title").toString())
        } finally {
            // Runs in finally so a failed assertion still stops the server and restores the
            // default zone for other tests.
            StandInServer.stop()
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aCouponWhoseNotifyTimeHasNoColonIsNotDue() {
        val now = System.currentTimeMillis()
        val rfc3339 = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US)
        // The validity window runs from a day before now to a day after, so only the colon-less
        // notify time "0930" can make the coupon not due.
        val info = CouponPromoNotificationInfo("1", "Coupon of the day", "10% off", "A coupon arrived", "0930",
            "https://shopping.example/coupon/1", rfc3339.format(now - 86_400_000L), rfc3339.format(now + 86_400_000L),
            emptyList(), "false", "normal", "", "")
        assertEquals(false, CouponPromoNotifier(context).isDueNow(java.util.Date(now), info))
    }
}
