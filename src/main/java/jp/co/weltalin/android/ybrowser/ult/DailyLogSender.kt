/*
 * Sends a batch of daily analytics logs, guarded by a stored day stamp so a batch goes out only
 * when the day has changed. send() compares the stored last-send day with today's start-of-day
 * value and records today before any logger runs. It then calls the loggers one after another in a
 * fixed order.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import app.tracking.AdjustTracker
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignLogger
import jp.co.weltalin.android.ybrowser.preference.AllLoggerPreferences
import jp.co.weltalin.android.ybrowser.ult.bookmark.ReadLaterFragmentLogger
import jp.co.weltalin.android.ybrowser.util.DateUtil

class DailyLogSender(private val context: Context) {

    /**
     * A stored value of zero or less means nothing has been sent yet, so the first run sends. Any
     * other difference also counts as a new day, including an earlier date after the clock is set
     * back.
     */
    private fun isNewDay(lastDay: Long, today: Long): Boolean {
        if (lastDay <= 0) {
            return true
        }
        return lastDay != today
    }

    /**
     * 1日1回だけ、日次の分析ログをまとめて送る。
     */
    fun send() {
        val allLoggerPref = AllLoggerPreferences(context)
        val lastDay = allLoggerPref.getLastSendDailyAllLogger()
        // Today is reduced to its start of day, so every call on the same calendar day yields the
        // same value for the comparison below.
        val today = DateUtil.startOfDay(System.currentTimeMillis())
        if (!isNewDay(lastDay, today)) {
            return
        }
        // Today is recorded before the loggers run, so a later call on the same day stops at the
        // guard above even if a logger below fails.
        allLoggerPref.setLastSendDailyAllLogger(today)

        val dailyLogData = StartupTask.buildParams(context)
        UltEventLogger(context).sendDailyAll(dailyLogData)

        val adjustTracker = AdjustTracker(context)
        adjustTracker.sendDownloadEvent()

        CampaignLogger(context).logZubaStatus()

        val securityCheckLogger = SecurityCheckLogger(context)
        securityCheckLogger.sendDailyLog()

        val deviceCheckerLogger = DeviceCheckerLogger(context)
        deviceCheckerLogger.sendDailyLogs()

        ReadLaterFragmentLogger(context).sendDailyLog()
    }
}
