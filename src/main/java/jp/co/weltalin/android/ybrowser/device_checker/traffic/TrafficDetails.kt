/*
 * Holds the start date, end date and total data usage in gigabytes of one monthly cycle, where
 * each cycle begins on the saved reset day. forCurrentCycle and forPreviousCycle work out the
 * cycle bounds with Calendar arithmetic. Both clamp a reset day past a month's end to that month's
 * last day. They pass the bounds to createDetails, which queries the total bytes and formats the
 * dates. remainingDays counts the days from today to the end date.
 */
package jp.co.weltalin.android.ybrowser.device_checker.traffic

import android.content.Context

import java.util.Calendar

import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

/**
 * 一定周期の通信量情報を保持するデータクラス
 */
data class TrafficDetails(
    val startDate: String,
    val endDate: String,
    val trafficGigaByte: Float
) {
    /**
     * Recomputed from the clock on every read. Today is truncated to midnight so the time of day
     * does not change the count, and the "/" separators in endDate become "-" before parsing.
     */
    val remainingDays: Int get() {
        val now = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        val endDay = AppDateUtils.parseDate(endDate.replace("/", "-"))
        // 取得期間に当日を加える
        return AppDateUtils.daysBetween(now.time, endDay.time) + 1
    }

    companion object {
        /**
         * Example with reset day 25 and today 10 March. Last month is 10 February, and 10 < 25, so
         * the cycle month drops to January. The start becomes 25 January and the end 24 February
         * 23:59:59, one second before the current cycle starts.
         */
        fun forPreviousCycle(context: Context, preferences: DeviceCheckerPreference): TrafficDetails? {
            val thresholdDay = preferences.getTrafficResetDate()

            // 前月を基準にリセット日を起点とした月を求める
            val lastMonth = Calendar.getInstance().apply {
                add(Calendar.MONTH, -1)
            }
            var thresholdMonth = lastMonth.monthIndex()
            // lastMonth's day may already be clamped by the month subtraction; for example, 31
            // March becomes the last day of February.
            val isSameMonth = (lastMonth.get(Calendar.DAY_OF_MONTH) >= thresholdDay)
            if (!isSameMonth) {
                thresholdMonth--
            }
            // 開始日は前期のリセット日
            val startCalendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, thresholdDay)
                // 0時0分0秒に揃える
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                if (!isSameMonth) {
                    add(Calendar.MONTH, -1)
                }
                add(Calendar.MONTH, -1)
                // 月末を越えた場合は対象月の末日に寄せる
                while (monthIndex() > thresholdMonth) {
                    // A reset day larger than the month's length rolls the calendar into the
                    // following month. Stepping back one day at a time stops on the last day of
                    // the target month.
                    add(Calendar.DATE, -1)
                }
            }
            // 終了日は今期のリセット日の1秒前
            val endCalendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, thresholdDay)
                // 0時0分0秒に揃える
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                if (!isSameMonth) {
                    add(Calendar.MONTH, -1)
                }
                while (monthIndex() > (thresholdMonth + 1)) {
                    add(Calendar.DATE, -1)
                }
                // Subtracting one second moves the end from midnight on the reset day to the last
                // second of the day before it.
                add(Calendar.SECOND, -1)
            }
            return createDetails(context, startCalendar, endCalendar)
        }

        /**
         * With reset day 25: on 10 March the day is before 25, so the cycle runs from 25 February
         * to 24 March 23:59:59. On 27 March it runs from 25 March to 24 April 23:59:59.
         */
        fun forCurrentCycle(context: Context, preferences: DeviceCheckerPreference): TrafficDetails? {
            val thresholdDay = preferences.getTrafficResetDate()

            // リセット日を起点とした今期の月を求める
            val today = Calendar.getInstance()
            var thresholdMonth = today.monthIndex()
            val isSameMonth = (today.get(Calendar.DAY_OF_MONTH) >= thresholdDay)
            if (!isSameMonth) {
                thresholdMonth--
            }
            // 開始日は今期のリセット日
            val startCalendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, thresholdDay)
                // 0時0分0秒に揃える
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                if (!isSameMonth) {
                    add(Calendar.MONTH, -1)
                }
                // 月末を越えた場合は対象月の末日に寄せる
                while (monthIndex() > thresholdMonth) {
                    // Example with reset day 31 and today 30 April. Setting day 31 in April gives
                    // 1 May, and the month shift makes it 1 April. Because April is past the
                    // target month of March, the loop steps back to 31 March.
                    add(Calendar.DATE, -1)
                }
            }
            // 終了日は次のリセット日の1秒前
            val endCalendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, thresholdDay)
                // 0時0分0秒に揃える
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)

                if (isSameMonth) {
                    add(Calendar.MONTH, 1)
                }
                add(Calendar.SECOND, -1)
                while (monthIndex() > (thresholdMonth + 1)) {
                    add(Calendar.DATE, -1)
                }
            }
            return createDetails(context, startCalendar, endCalendar)
        }

        // 年をまたいでも比較できる通し月番号
        private fun Calendar.monthIndex(): Int = get(Calendar.YEAR) * 12 + get(Calendar.MONTH)

        private fun createDetails(context: Context, startCalendar: Calendar, endCalendar: Calendar): TrafficDetails? {
            // Returns null as soon as queryTotalBytes yields null, so callers get no details
            // rather than a zero-usage cycle.
            val trafficForApps = TrafficUsageHelper.queryTotalBytes(context, startCalendar, endCalendar) ?: return null
            val startDateStr = AppDateUtils.formatDate(startCalendar.time)
            val endDateStr = AppDateUtils.formatDate(endCalendar.time)
            return TrafficDetails(startDateStr, endDateStr, TrafficUsageHelper.toGigabytes(trafficForApps))
        }
    }
}
