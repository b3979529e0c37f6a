package app.security.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.security.DeviceCheckerData
import app.security.DeviceCheckerDataAndBatteryState

/** Temperature, battery and memory readings, told apart by their type column. */
@Dao
interface DeviceDataDao {
    /** Returns the new row's id. */
    @Insert
    fun insert(data: DeviceCheckerData): Long

    @Delete
    fun delete(vararg data: DeviceCheckerData)

    @Query("SELECT * FROM device_checker_data")
    fun getAll(): List<DeviceCheckerData>

    /** Readings of [type] taken at [minMillis] or later, oldest first. */
    @Query("SELECT * FROM device_checker_data WHERE type = :type AND timeMillis >= :minMillis ORDER BY timeMillis ASC")
    fun getByType(type: String, minMillis: Long): List<DeviceCheckerData>

    /** The [limit] latest battery readings, each with the charging state saved beside it. */
    @Transaction
    @Query("SELECT * FROM device_checker_data WHERE type = 'battery' ORDER BY timeMillis DESC LIMIT :limit")
    fun getLatestWithBatteryState(limit: Int): List<DeviceCheckerDataAndBatteryState>

    /** Battery states saved while the device was not charging. */
    @Query("SELECT COUNT(*) FROM device_checker_battery_state WHERE status != 2")
    fun getBatteryNotChargingCount(): Int
}
