package app.security

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The count of illegal-site warnings on the scan day whose security_scan row has the
 * same [id]; the row goes with that scan row (foreign key, cascade). */
@Entity(tableName = "security_warn_illegal")
data class IllegalScanItem(
    @PrimaryKey val id: Int,
    var count: Int,
)
