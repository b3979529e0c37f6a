/*
 * Formats remaining battery minutes into display text and reads battery state from the sticky
 * ACTION_BATTERY_CHANGED broadcast. Both formatters split minutes into three ranges: under one
 * hour, under one day, and everything else, negative values included. getBatteryLevel and
 * recordFullCharge register a null receiver only to read the last broadcast. recordFullCharge also
 * saves the current time to DeviceCheckerPreference when the level is 100% or more.
 */
package battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.battery.BatteryStatus
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import java.util.concurrent.TimeUnit

object BatteryRemainingTime {

    /**
     * hours is null in the under-one-hour case, and unitMinutes is set only in the one-day-or-more
     * case.
     */
    data class RemainingText(
        val hours: String? = null,
        val minutes: String,
        val unitMinutes: String? = null
    )

    private val ONE_HOUR_MINUTES = TimeUnit.HOURS.toMinutes(1L)
    private val ONE_DAY_MINUTES = TimeUnit.DAYS.toMinutes(1L)

    fun formatRemainingText(context: Context, remainingMinutes: Long): RemainingText {
        return when {
            // Negative values match neither range and fall to the one-day-or-more branch.
            remainingMinutes in 0L until ONE_HOUR_MINUTES -> {
                RemainingText(minutes = remainingMinutes.toString())
            }
            remainingMinutes in ONE_HOUR_MINUTES until ONE_DAY_MINUTES -> {
                // For example, 135 gives hours "2" and minutes "15", and 125 gives "2" and "05"
                // because of the padding.
                val hours = remainingMinutes / ONE_HOUR_MINUTES
                val minutes = remainingMinutes % ONE_HOUR_MINUTES
                RemainingText(hours = hours.toString(), minutes = minutes.toString().padStart(2, '0'))
            }
            else -> {
                // For one day or more, minutes is the fixed text "1", paired with the over-a-day
                // unit string.
                RemainingText(minutes = "1", unitMinutes = context.getString(R.string.battery_remain_time_over_day))
            }
        }
    }

    fun formatRemainingString(context: Context, remainingMinutes: Long): String {
        return when {
            remainingMinutes in 0L until ONE_HOUR_MINUTES -> {
                // X分
                context.getString(R.string.widget_battery_remain_time_minutes, remainingMinutes.toString())
            }
            remainingMinutes in ONE_HOUR_MINUTES until ONE_DAY_MINUTES -> {
                // XX時間XX分
                val hours = remainingMinutes / ONE_HOUR_MINUTES
                val minutes = remainingMinutes % ONE_HOUR_MINUTES
                context.getString(
                    R.string.widget_battery_remain_time_hours_minutes,
                    hours.toString(),
                    minutes.toString().padStart(2, '0'),
                )
            }
            else -> {
                // 1日以上
                context.getString(R.string.widget_battery_remain_time_over_day)
            }
        }
    }

    /**
     * バッテリー残量を取得する
     */
    fun getBatteryLevel(context: Context?): BatteryStatus? {
        // A null receiver only returns the last sticky battery intent and does not listen for
        // updates; a null context gives null.
        val batteryReceiver = context?.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        var batteryStatus: BatteryStatus? = null
        batteryReceiver?.let {
            batteryStatus = BatteryStatus(it)
        }
        return batteryStatus
    }

    /**
     * バッテリー残量が25%以下かどうか
     */
    fun isLowBattery(batteryLevel: BatteryStatus): Boolean {
        // The bound is inclusive: 25 counts as low and 26 does not.
        return batteryLevel.percent <= 25
    }

    /* バッテリー残量100%の時刻を記録 */
    fun recordFullCharge(context: Context) {
        val batteryStatusIntent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        batteryStatusIntent?.let {
            val status = BatteryStatus(it)
            // Every broadcast read at full charge overwrites the stored time, so the preference
            // keeps the latest moment the battery was seen at 100%.
            if(status.percent >= 100){
                val preference = DeviceCheckerPreference(context)
                val currentTimeMillis = System.currentTimeMillis()
                preference.setFullBatteryMillis(currentTimeMillis)
            }
        }
    }
}
