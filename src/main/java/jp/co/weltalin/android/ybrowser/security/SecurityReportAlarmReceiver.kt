package jp.co.weltalin.android.ybrowser.security

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The weekly alarm that SecurityReportScheduler sets: shows the security report notification and
 * sets the alarm for the next week.
 */
class SecurityReportAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "action_security_report_notifier") return
        SecurityReportNotification.notifyIfNeeded(context)
        SecurityReportScheduler(context).reschedule()
    }
}
