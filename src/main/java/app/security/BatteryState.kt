/*
 * Room entity holding one status value, linked to a DeviceCheckerData row through parentId.
 */
package app.security

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_checker_battery_state")
data class BatteryState(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        val parentId: Int,
        val status: Int,
)
