/*
 * Arms an alarm that wakes YBrowserCouponPromoAlarmReceiver for one coupon notification. schedule
 * first requires that the item has start and end dates, is not yet marked notified in
 * InternalPreferences, lies strictly inside its delivery window and has a valid notify time. Only
 * then does it compute the next occurrence of the notify time and hand a broadcast PendingIntent
 * to AlarmScheduler. The receiver later repeats the window check with isWithin.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import pendingintent.PendingIntentFlags
import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences

class CouponPromoScheduler(private val context: Context) {

    fun createPendingIntent(info: CouponPromoNotificationInfo): PendingIntent? {
        // The numeric id serves as the request code, giving each coupon its own PendingIntent, and
        // as the extra the receiver reads back; a null id gives null.
        val notificationId = info.id?.toInt() ?: return null
        val intent = Intent(context, YBrowserCouponPromoAlarmReceiver::class.java).apply {
            action = "action_coupon_promo_notifier"
            putExtra("EXTRA_COUPON_ID", notificationId)
        }
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntentFlags.flags())
    }

    // 配信期間かどうか
    fun isWithin(now: Date, startDate: Date, endDate: Date): Boolean =
        (now.after(startDate) && now.before(endDate))

    // スケジュールをセットする (すでに通知済みや、配信期間外、不正値時はセットしない)
    fun schedule(now: Date, info: CouponPromoNotificationInfo) {
        if (!isScheduleDue(now, info)) return

        val notifyTime = info.notifyTime ?: return
        AlarmScheduler(context).scheduleWhileIdle(
            1,
            nextNotifyTimeMillis(now, notifyTime) ?: return,
            createPendingIntent(info) ?: return
        )
    }

    private fun isScheduleDue(now: Date, info: CouponPromoNotificationInfo): Boolean {
        val startDate = info.startDate() ?: return false
        val endDate = info.endDate() ?: return false
        return !info.isNotified(InternalPreferences(context)) && isWithin(now, startDate, endDate) && info.isValidNotifyTime()
    }

    private fun nextNotifyTimeMillis(now: Date, notifyTime: String): Long? {
        val calendar = Calendar.getInstance()
        val splittedNotifyTime = notifyTime.split(":")
        calendar.time = Date(System.currentTimeMillis())
        // notifyTime is read as "HH:mm", so "09:30" sets 9:30 today; seconds and milliseconds keep
        // the current clock values.
        calendar.set(Calendar.HOUR_OF_DAY, splittedNotifyTime[0].toIntOrNull() ?: return null)
        calendar.set(Calendar.MINUTE, splittedNotifyTime[1].toIntOrNull() ?: return null)

        // すでに配信設定時刻を過ぎている場合は、次回の配信設定時刻に +1日をしてセットしている
        if (now.after(Date(calendar.timeInMillis))) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return calendar.timeInMillis
    }

}
