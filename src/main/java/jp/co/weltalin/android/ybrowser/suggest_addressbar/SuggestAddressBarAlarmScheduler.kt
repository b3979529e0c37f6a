/*
 * Schedules the address-bar suggestion alarm. scheduleNotification checks the tutorial flag and
 * the limit, gets a time from calculateNotificationTime, and replaces any pending alarm with one
 * at that time. The next notification time and the shown count live in DarkModeSuggestPreferences,
 * which the receiver also updates after each notification.
 */
package jp.co.weltalin.android.ybrowser.suggest_addressbar

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import pendingintent.PendingIntentFlags

class SuggestAddressBarAlarmScheduler(private val context: Context) {

    companion object {
        private const val SUGGEST_ADDRESSBAR_ALARM_ACTION = "action_suggest_address_bar_notifier"
    }

    /**
     * The default argument rebuilds the PendingIntent (same receiver, action and request code 0)
     * that scheduleAlarm registers, so it matches the pending alarm.
     */
    fun cancelAlarm(intent: PendingIntent = createAlarmIntent()) {
        AlarmScheduler(context).cancel(intent)
    }

    fun scheduleNotification() {
        val preference = DarkModeSuggestPreferences(context)
        // Before the tutorial has been shown the count is reset to 0 and no alarm is set.
        if (!InternalPreferences(context).isOptimizationTutorialDisplayed) {
            preference.resetNotifiedSuggestAddressBarCount()
            return
        }

        if (preference.isSuggestAddressBarLimitReached)
            return

        // A count above 2 makes the calculation throw, and that case is treated as nothing to
        // schedule.
        val time = try {
            calculateNotificationTime(preference)
        } catch (e: IllegalArgumentException) {
            return
        }

        scheduleAlarm(time)
    }

    @Throws(IllegalArgumentException::class)
    private fun calculateNotificationTime(preference: DarkModeSuggestPreferences): Long {
        val notificationTime = preference.nextTimeNotifiedSuggestAddressBar
        val now = Date(currentTimeMillis())

        val calendar = Calendar.getInstance()
        calendar.time = now
        // Only the hour is set; minutes and seconds keep their current values, so now at 15:20
        // gives today 10:20.
        calendar.set(Calendar.HOUR_OF_DAY, 10)

        // A stored time still in the future is returned unchanged and the count is not consulted,
        // e.g. stored tomorrow 10:20 with now at today 15:00.
        if (now.time < notificationTime) {
            return notificationTime
        }

        // Interval grows with the number of notifications shown: next 10 o'clock, one week, one month
        when (preference.notifiedSuggestAddressBarCount) {
            0 -> {
                // Now 9:30 gives today 10:30, which is still ahead and is kept; now 11:15 gives
                // today 10:15, already past, so it moves to tomorrow 10:15.
                if (now.time >= calendar.timeInMillis) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
            }
            1 -> {
                // For example, now Monday 15:20 gives the next Monday at 10:20.
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            }
            2 -> {
                calendar.add(Calendar.MONTH, 1)
            }
            else -> throw IllegalArgumentException("countNotifiedAddressBarSuggestion is invalid")
        }

        // Storing the result makes later calls before that moment return the same time through the
        // check above.
        preference.setNextTimeNotifiedSuggestAddressBar(calendar.timeInMillis)
        return calendar.timeInMillis
    }

    private fun createAlarmIntent(): PendingIntent {
        val intent = Intent(context, SuggestAddressBarAlarmReceiver::class.java)
        intent.action = SUGGEST_ADDRESSBAR_ALARM_ACTION
        return PendingIntent.getBroadcast(
            context, 0,
            intent, PendingIntentFlags.flags()
        )
    }

    private fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    private fun scheduleAlarm(timeMillis: Long) {
        val intent = createAlarmIntent()
        // Cancelling first leaves at most one pending alarm for this intent.
        cancelAlarm(intent)
        AlarmScheduler(context).scheduleWhileIdle(0, timeMillis, intent)
    }
}
