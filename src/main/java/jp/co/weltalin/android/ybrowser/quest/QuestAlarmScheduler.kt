/*
 * Sets and cancels an alarm that fires QuestCompleteAlarmReceiver's PendingIntent at noon on the
 * day after a given time. schedule cancels first, so a new call replaces any earlier alarm.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.app.AlarmManager
import android.content.Context
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import java.util.Calendar

class QuestAlarmScheduler(private val context: Context) {

    fun schedule(millis: Long = System.currentTimeMillis()) {
        cancel()

        // Always the next day: 08:00 or 23:30 on the 5th both give 12:00:00.000 on the 6th, in the
        // device's time zone.
        val cal = Calendar.getInstance().apply {
            timeInMillis = millis
            add(Calendar.DATE, 1) // 1日足した時刻から12:00にする
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // RTC does not wake the device; if the device is asleep, the alarm is delivered the next
        // time it wakes.
        AlarmScheduler(context).scheduleWhileIdle(
            AlarmManager.RTC,
            cal.timeInMillis,
            QuestCompleteAlarmReceiver.createPendingIntent(context)
        )
    }

    fun cancel() {
        // Builds the PendingIntent the same way schedule does, so the cancel matches the alarm set
        // there.
        AlarmScheduler(context).cancel(
            QuestCompleteAlarmReceiver.createPendingIntent(context)
        )
    }
}
