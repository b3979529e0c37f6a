package jp.co.weltalin.android.ybrowser.room.usecase

/**
 * @param callback Callback to invoke.
 * @param batteryRemaining Remaining battery.
 * @param averageMinutesPerPercent Average of the total minutes the battery level drops 1 percent.
 */
internal fun notifyRemainingMinutes(
    callback: (Long?) -> Unit,
    batteryRemaining: Int,
    averageMinutesPerPercent: Long
) {
    // Int times Long gives a Long, e.g. 50 percent × 6 minutes = 300 minutes.
    callback(batteryRemaining * averageMinutesPerPercent)
}
