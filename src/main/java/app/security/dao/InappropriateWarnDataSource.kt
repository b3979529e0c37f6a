package app.security.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery
import app.security.InappropriateScanItem

/** The warning counts of security_warn_inappropriate, one row a scan day (the security_scan row's id). */
@Dao
interface InappropriateWarnDataSource {
    @Query("SELECT * FROM security_warn_inappropriate")
    fun getAll(): List<InappropriateScanItem>?

    @Query("SELECT * FROM security_warn_inappropriate WHERE id = :scanId")
    fun findByScanId(scanId: Int): List<InappropriateScanItem>?

    @RawQuery
    fun rawQuery(query: SupportSQLiteQuery): List<InappropriateScanItem>?

    @Upsert
    fun upsert(item: InappropriateScanItem)
}
