/*
 * Orders device-check records by timeMillis in ascending order, using the same comparison as
 * DayTimestampComparator.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerData

internal class HalfRangeTimestampComparator : Comparator<DeviceCheckerData> {
    override fun compare(o: DeviceCheckerData, o1: DeviceCheckerData): Int {
        return compareValues(o.timeMillis, o1.timeMillis)
    }
}
