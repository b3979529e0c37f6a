package app.security.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery
import app.security.SecurityWarnSsl

/** The warning counts of security_warn_ssl, one row a scan day (the security_scan row's id). */
@Dao
interface SslWarnDataSource {
    @Query("SELECT * FROM security_warn_ssl")
    fun getAll(): List<SecurityWarnSsl>?

    @Query("SELECT * FROM security_warn_ssl WHERE id = :scanId")
    fun findByScanId(scanId: Int): List<SecurityWarnSsl>?

    @RawQuery
    fun rawQuery(query: SupportSQLiteQuery): List<SecurityWarnSsl>?

    @Upsert
    fun upsert(item: SecurityWarnSsl)
}
