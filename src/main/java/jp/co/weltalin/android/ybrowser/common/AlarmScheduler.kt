package jp.co.weltalin.android.ybrowser.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

/** Sets and cancels the app's alarms through AlarmManager. */
class AlarmScheduler(context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** One alarm that fires even in Doze (inexact). */
    fun scheduleWhileIdle(type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
        if (operation != null) alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation)
    }

    fun scheduleRepeating(type: Int, triggerAtMillis: Long, intervalMillis: Long, operation: PendingIntent) {
        alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, operation)
    }

    fun setRepeating(type: Int, triggerAtMillis: Long, intervalMillis: Long, operation: PendingIntent) {
        scheduleRepeating(type, triggerAtMillis, intervalMillis, operation)
    }

    /** From KitKat on repeating alarms are inexact; the system may batch them. */
    fun setRepeatingOnKitKat(type: Int, triggerAtMillis: Long, intervalMillis: Long, operation: PendingIntent) {
        alarmManager.setInexactRepeating(type, triggerAtMillis, intervalMillis, operation)
    }

    fun cancel(operation: PendingIntent?) {
        if (operation != null) alarmManager.cancel(operation)
    }
}
