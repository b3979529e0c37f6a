/*
 * Maps a battery percentage to a display band that carries an icon and a text color.
 */
package jp.co.weltalin.android.ybrowser.device_checker.battery

import jp.co.weltalin.android.ybrowser.R

enum class BatteryType(
    val maxLimit: Int,
    val iconId: Int,
    val textColorId: Int
) {
    RED(25, R.drawable.ic_battery_red, R.color.device_checker_percent_red),
    GREEN(100, R.drawable.ic_battery_green, R.color.device_checker_percent_green);

    companion object {
        fun fromPercent(batteryPercent: Int): BatteryType {
            // Entries are checked in declaration order, so 0 to 25 and any negative value give
            // RED, 26 to 100 give GREEN, and anything above 100 falls back to GREEN.
            return values().firstOrNull { batteryPercent <= it.maxLimit } ?: GREEN
        }
    }
}
