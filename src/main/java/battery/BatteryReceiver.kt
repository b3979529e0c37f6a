/*
 * On each battery-changed broadcast, records a full-charge time when the battery is at 100% and
 * then refreshes the low-battery notification; any other action, or a null intent, is ignored.
 */
package battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BatteryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_BATTERY_CHANGED) {
            return
        }
        BatteryRemainingTime.recordFullCharge(context)
        BatteryNotifier.refreshNotification(context)
    }
}
