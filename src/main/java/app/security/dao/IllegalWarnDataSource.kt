package app.security.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery
import app.security.IllegalScanItem

/** The warning counts of security_warn_illegal, one row a scan day (the security_scan row's id). */
@Dao
interface IllegalWarnDataSource {
    @Query("SELECT * FROM security_warn_illegal")
    fun getAll(): List<IllegalScanItem>?

    @Query("SELECT * FROM security_warn_illegal WHERE id = :scanId")
    fun findByScanId(scanId: Int): List<IllegalScanItem>?

    @RawQuery
    fun rawQuery(query: SupportSQLiteQuery): List<IllegalScanItem>?

    @Upsert
    fun upsert(item: IllegalScanItem)
}
