package app.security

import androidx.room.PrimaryKey

/**
 * parentId holds the id of the owning DeviceCheckerData row. An id of 0 lets Room generate the key
 * on insert.
 */
data class BatteryState(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        val parentId: Int,
        val status: Int,
)
