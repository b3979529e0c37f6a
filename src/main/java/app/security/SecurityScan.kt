/*
 * Room entity counting scans per day under a yyyymmdd string; dayOfWeek and isToday are @Ignore
 * fields kept only in memory, and day drops any leading zero, so a value ending in 05 gives 5.
 */
package app.security

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import jp.co.weltalin.android.ybrowser.security.ScanGraphDayOfWeek

@Entity(tableName = "securityScan")
@TypeConverters(TypeConverter::class)
data class SecurityScan(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "count") var count: Int,
    @ColumnInfo(name = "yyyymmdd") val yyyymmdd: String,
    @Ignore var dayOfWeek: ScanGraphDayOfWeek? = null,
    @Ignore var isToday: Boolean = false,
) {
    /**
     * Room can build rows through this constructor because it takes only the stored columns; the
     * in-memory fields start as null and false.
     */
    constructor(id: Int, count: Int, yyyymmdd: String) : this(id, count, yyyymmdd, null, false)

    // yyyymmddの末尾2桁から日を返す
    val day: String
        get() = yyyymmdd.takeLast(2).toInt().toString()

    companion object
}
