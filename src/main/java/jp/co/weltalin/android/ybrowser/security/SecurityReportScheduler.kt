/*
 * Keeps one weekly alarm that wakes SecurityReportAlarmReceiver for the security report, or clears
 * it when the report notification preference is off. reschedule reads the preference, computes the
 * coming Monday 20:30 in local time and replaces any existing alarm. The pending intent is rebuilt
 * with the same receiver, action and request code each time, so cancel and schedule both match the
 * same alarm.
 */
package jp.co.weltalin.android.ybrowser.security

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar
import java.util.Date

import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

import pendingintent.PendingIntentFlags

class SecurityReportScheduler(private val context: Context) {

    companion object {
        /**
         * RTC alarms use wall-clock time and do not wake the device; they are delivered once it is
         * next awake after the trigger time.
         */
        private const val ALARM_TYPE = AlarmManager.RTC
    }

    private fun createPendingIntent(): PendingIntent {
        val i = Intent(context, SecurityReportAlarmReceiver::class.java)
            .apply {
                action = "action_security_report_notifier"
            }
        return PendingIntent.getBroadcast(context, 0, i, PendingIntentFlags.flags())
    }

    /**
     * Calculates the next security report time (Monday 20:30) after [now].
     */
    private fun nextReportTime(now: Date): Long = Calendar
        .getInstance()
        .apply {
            // The time is moved to Monday 20:30 of the current calendar week; if that is already
            // past, seven days are added. On a Tuesday at 09:00 this gives next Monday 20:30, and
            // on a Monday at 18:00 it gives the same day at 20:30.
            time = Date(System.currentTimeMillis())
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            set(Calendar.HOUR_OF_DAY, 20)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (now.after(Date(timeInMillis))) {
                add(Calendar.DAY_OF_MONTH, 7)
            }
        }
        .timeInMillis

    private fun scheduleAlarm(triggerAtMillis: Long) {
        val i = createPendingIntent()
        // Cancelling first means the new trigger time replaces any earlier one instead of adding a
        // second alarm.
        AlarmScheduler(context).cancel(i)
        AlarmScheduler(context).scheduleWhileIdle(ALARM_TYPE, triggerAtMillis, i)
    }

    fun cancelAlarm() {
        AlarmScheduler(context).cancel(createPendingIntent())
    }

    fun reschedule() {
        val isEnabled = AppPreferences(context).isSecurityReportNotificationEnabled
        if (!isEnabled) {
            cancelAlarm()
            return
        }
        val now = Date(System.currentTimeMillis())
        val next = nextReportTime(now)
        scheduleAlarm(next)
    }
}
