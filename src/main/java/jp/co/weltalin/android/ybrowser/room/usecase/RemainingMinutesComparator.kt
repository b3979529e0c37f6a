/*
 * Orders records that pair device data with battery state by their deviceCheckerData timeMillis,
 * so sorting with it puts earlier records first.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import app.security.DeviceCheckerDataAndBatteryState

/**
 * Compares two DeviceCheckerDataAndBatteryState objects.
 */
class RemainingMinutesComparator : Comparator<DeviceCheckerDataAndBatteryState> {
    /**
     * Uses compareValues on the timestamps, so for example 100 against 200 gives a negative
     * result, and equal times give zero.
     */
    override fun compare(
        o1: DeviceCheckerDataAndBatteryState,
        o2: DeviceCheckerDataAndBatteryState
    ) = compareValues(
        o1.deviceCheckerData.timeMillis,
        o2.deviceCheckerData.timeMillis
    )
}
