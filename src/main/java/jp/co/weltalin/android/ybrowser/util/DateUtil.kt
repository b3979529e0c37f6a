/*
 * Turns a UNIX time in milliseconds into a day key: it shifts the time by the device's raw zone
 * offset, then truncates to whole days.
 */
package jp.co.weltalin.android.ybrowser.util

import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtil {
    private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

    /**
     * 端末のタイムゾーンの時差を加えた時刻を日単位に切り捨てた値を取得する
     *
     * @param timeMillis UNIX時間(ミリ秒)
     * @return 日単位に切り捨てた時刻(ミリ秒)
     */
    @JvmStatic
    fun startOfDay(timeMillis: Long) : Long {
        val offset = TimeZone.getDefault().rawOffset
        // With an offset of 32,400,000 and a time of 60,000,000, the sum 92,400,000 truncates to
        // 86,400,000.
        return (timeMillis + offset) / DAY_MILLIS * DAY_MILLIS
    }
}
