package app.security

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the value that BatteryState.parentId refers to.
 */
@Entity(tableName = "deviceCheckerData")
data class DeviceCheckerData(
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        @ColumnInfo(name = "timeMillis") val timeMillis: Long,
        @ColumnInfo(name = "value") val value: Float,
        @DeviceCheckerType @ColumnInfo(name = "type") val type: String,
)
