/*
 * Room DAO for security_scan rows that reads all rows, the rows of one date or any raw query, and
 * upserts one or several scans.
 */
package app.security.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery
import app.security.SecurityScan

/** The days' security scan counts, one row a day (yyyymmdd). */
@Dao
interface SecurityScanDataSource {
    @Query("SELECT * FROM security_scan")
    fun getAll(): List<SecurityScan>?

    @Query("SELECT * FROM security_scan WHERE yyyymmdd = :yyyymmdd")
    fun findByDate(yyyymmdd: String): List<SecurityScan>?

    @RawQuery
    fun rawQuery(query: SupportSQLiteQuery): List<SecurityScan>?

    @Upsert
    fun upsert(scan: SecurityScan)

    /**
     * Several scans are upserted in one call, and SecurityScanDao runs them in one transaction.
     */
    @Upsert
    fun upsertAll(vararg scans: SecurityScan)
}
