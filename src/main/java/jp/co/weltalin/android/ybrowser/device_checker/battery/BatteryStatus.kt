/*
 * Turns a battery-changed intent into a whole percentage and its BatteryType, both fixed once the
 * object is constructed.
 */
package jp.co.weltalin.android.ybrowser.device_checker.battery

import android.content.Intent
import android.os.BatteryManager

class BatteryStatus(intent: Intent) {
    val percent: Int
    val batteryType: BatteryType

    init {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Integer division truncates, so level 37 at scale 50 gives 74; a zero or negative scale
        // yields 0 and therefore RED.
        percent = if (scale > 0) level * 100 / scale else 0
        batteryType = BatteryType.fromPercent(percent)
    }
}
