/*
 * Pairs a DeviceCheckerData row with the BatteryState whose parentId equals its id, or null if
 * none.
 */
package app.security

import androidx.room.Embedded
import androidx.room.Relation

data class DeviceCheckerDataAndBatteryState(
        @Embedded val deviceCheckerData: DeviceCheckerData,
        @Relation(parentColumn = "id", entityColumn = "parentId")
        val batteryState: BatteryState?,
)
