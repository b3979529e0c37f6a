package app.security

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The count of SSL-certificate warnings on the scan day whose security_scan row has the
 * same [id]; the row goes with that scan row (foreign key, cascade). */
@Entity(tableName = "security_warn_ssl")
data class SecurityWarnSsl(
    @PrimaryKey val id: Int,
    var count: Int,
)
