package app.security

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The count of inappropriate-site warnings on the scan day whose security_scan row has the
 * same [id]; the row goes with that scan row (foreign key, cascade). */
@Entity(tableName = "security_warn_inappropriate")
data class InappropriateScanItem(
    @PrimaryKey val id: Int,
    var count: Int,
)
