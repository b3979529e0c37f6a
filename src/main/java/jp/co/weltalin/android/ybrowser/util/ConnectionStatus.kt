/*
 * Reports whether a battery broadcast intent says the device is charging or full; a null intent or
 * a missing status counts as not flagged.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Intent
import android.os.BatteryManager

class ConnectionStatus(extras: Intent? = null) {

    private val status = extras?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)

    private val connectionFlagged = status == BatteryManager.BATTERY_STATUS_CHARGING ||
        status == BatteryManager.BATTERY_STATUS_FULL

    fun isFlagged() = connectionFlagged
}
