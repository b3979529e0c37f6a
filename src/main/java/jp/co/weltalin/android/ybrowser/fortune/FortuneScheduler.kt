/*
 * Keeps two jobs in line with the fortune notification setting. One is an alarm that fires
 * FortuneAlarmReceiver at the chosen hour. The other is a FortuneRequestWorker that prefetches
 * data earlier on that day. schedule cancels both when notifications are disabled; otherwise it
 * replaces both for the next notify time. The PendingIntent is rebuilt with the same request code,
 * component and action each time, so cancel matches the one scheduled earlier.
 */
package jp.co.weltalin.android.ybrowser.fortune

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import pendingintent.PendingIntentFlags
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class FortuneScheduler(private val context: Context) {

    companion object

    fun cancelAll() {
        AlarmScheduler(context).cancel(createPendingIntent())
        FortuneRequestWorker.cancel(context)
    }

    fun schedule() {
        val appPreferences = AppPreferences(context)

        if (!appPreferences.isFortuneNotificationEnabled()) {
            cancelAll()
            return
        }

        // 次の通知時刻を計算
        val notifyTime = nextNotifyTime(
            Date(System.currentTimeMillis()), appPreferences.getFortuneNotificationPeriod().hourOfDay)
        scheduleAlarm(notifyTime)
        // The worker uses the same notifyTime as the alarm, so its prefetch window falls on the
        // notification's date.
        scheduleWorker(notifyTime)
    }

    private fun scheduleAlarm(timeInMillis: Long) {
        val pendingIntent = createPendingIntent()
        // 以前の予約を削除
        AlarmScheduler(context).cancel(pendingIntent)

        // 新しい予約を登録
        AlarmScheduler(context).scheduleWhileIdle(
            AlarmManager.RTC, timeInMillis, pendingIntent)
    }

    // 5時から8時の間のランダムな時刻に占いサーバーをたたくWorkerを登録する
    private fun scheduleWorker(timeInMillis: Long) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        cal.set(Calendar.HOUR_OF_DAY, 5)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)

        val lower = cal.timeInMillis
        val upper = lower + TimeUnit.HOURS.toMillis(3)

        // If the window has already passed, the delay would be negative, so it is clamped to 0 and
        // the work runs as soon as the network allows. For example, at 06:30 with a drawn time of
        // 05:40, the delay becomes 0.
        val delay = (Random.nextLong(lower, upper) - System.currentTimeMillis()).let {
            if (it > 0) it else 0L
        }
        // enqueue は秒単位の遅延を受け取る
        FortuneRequestWorker.enqueue(context, TimeUnit.MILLISECONDS.toSeconds(delay))
    }

    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(context, FortuneAlarmReceiver::class.java)
        intent.action = "action_fortune_notifier"
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.flags())
    }

    /**
     * 次回通知時刻を取得する
     */
    private fun nextNotifyTime(now: Date, notifyTime: Int): Long {
        val c = Calendar.getInstance()
        c.time = now
        c.set(Calendar.HOUR_OF_DAY, notifyTime)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)

        // With hour 7 and now at 09:15, today's 07:00 has passed, so the result is tomorrow at
        // 07:00. At 06:59 the result stays today. Exactly 07:00:00.000 is not after, so it returns
        // now.
        if (now.after(Date(c.timeInMillis))) {
            c.add(Calendar.DATE, 1)
        }
        return c.timeInMillis
    }
}
