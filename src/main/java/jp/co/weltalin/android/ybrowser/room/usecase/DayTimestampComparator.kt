/*
 * Orders device-check records by timeMillis in ascending order, which the nearest-record lookups
 * in createActualBatteryGraphDataList depend on.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData

internal class DayTimestampComparator : Comparator<DeviceCheckerData> {
    override fun compare(o: DeviceCheckerData, o1: DeviceCheckerData): Int {
        return compareValues(o.timeMillis, o1.timeMillis)
    }
}
