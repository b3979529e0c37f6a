/*
 * Schedules or cancels the single alarm that later broadcasts the dark-mode suggestion. reschedule
 * reads the preferences and cancels the alarm once the suggestion is no longer due. Otherwise it
 * asks computeNextTime for a trigger time and passes it to scheduleAlarm, which first cancels the
 * earlier alarm. computeNextTime also writes the chosen time back into the preferences, so calling
 * it has a side effect beyond returning a value.
 */
package app.darkmode

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.notification.darkmode.DarkModeSuggestAlarmReceiver
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import pendingintent.PendingIntentFlags

internal class DarkModeSuggestAlarm(private val context: Context) {

    companion object {
        private const val TWO  = 2
        private const val ACTION_DARK_MODE_SUGGEST_NOTIFIER = "action_dark_mode_suggest_notifier"
    }

    fun reschedule() {
        val preference = DarkModeSuggestPreferences(context)
        if (!preference.isPermitDialogDue) {
            cancelAlarm()
            return
        }

        // A notification count outside 0..2 makes computeNextTime throw, and the method then
        // returns without scheduling or cancelling, so any existing alarm stays set.
        val time: Long
        try {
            time = computeNextTime(preference)
        } catch (e: IllegalArgumentException) {
            return
        }
        scheduleAlarm(time)
    }

    // Next notification at 18:00; the delay grows with the number of notifications already shown
    @VisibleForTesting
    fun computeNextTime(preference: DarkModeSuggestPreferences): Long {
        val lastTimeBookmarkVisit = preference.lastTimeMillisBookmarkVisit

        val now = Date(now())

        val calendar = Calendar.getInstance()
        calendar.time = now

        calendar[Calendar.HOUR_OF_DAY] = 18
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        // A bookmark visit time later than now is returned unchanged, and the next-notification
        // preference is not written for it.
        if (now.time < lastTimeBookmarkVisit) {
            return lastTimeBookmarkVisit
        }

        // For example, with count 0, at 19:30 today's 18:00 has passed, so the result is 18:00
        // tomorrow, while at 10:00 it is 18:00 today. Count 1 always gives 18:00 seven days on,
        // and count 2 gives 18:00 on the same date next month.
        when (preference.notifiedDarkModeSuggestionCount) {
            0 -> {
                if (now.time >= calendar.timeInMillis) {
                    calendar.add(Calendar.DATE, 1)
                }
            }

            1 -> {
                calendar.add(Calendar.DATE, 7)
            }

            TWO -> {
                calendar.add(Calendar.MONTH, 1)
            }
            else -> {
                throw IllegalArgumentException("countNotifiedDarkModeSuggestion is invalid")
            }
        }

        preference.setNextTimeNotifiedDarkModeSuggestion(calendar.timeInMillis)

        return calendar.timeInMillis
    }

    @VisibleForTesting
    fun now(): Long {
        return System.currentTimeMillis()
    }

    private fun createPendingIntent(): PendingIntent? {
        val intent = Intent(context, DarkModeSuggestAlarmReceiver::class.java)
        intent.action = ACTION_DARK_MODE_SUGGEST_NOTIFIER
        // The fixed action and request code 0 make every call yield an equivalent PendingIntent,
        // which is how cancel matches the alarm set earlier.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.flags())
    }

    @VisibleForTesting
    fun cancelAlarm(pendingIntent: PendingIntent? = createPendingIntent()) {
        AlarmScheduler(context).cancel(pendingIntent)
    }

    private fun scheduleAlarm(time: Long) {
        val pendingIntent = createPendingIntent()
        // Cancelling first leaves at most one pending alarm for this intent.
        cancelAlarm(pendingIntent)
        AlarmScheduler(context).scheduleWhileIdle(0, time, pendingIntent)
    }
}
