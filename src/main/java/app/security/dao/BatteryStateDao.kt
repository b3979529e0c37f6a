package app.security.dao

import androidx.room.Dao
import androidx.room.Insert
import app.security.BatteryState

@Dao
interface BatteryStateDao {
    /** Returns the new row's id. */
    @Insert
    fun insert(batteryState: BatteryState): Long
}
