/*
 * Records and reads security scan statistics in the app's Room database: daily scan rows keyed by
 * a compact yyyymmdd date, plus SSL, illegal and inappropriate warning rows linked to a scan id.
 * Write paths run on the RxJava io scheduler and either add to today's scan count or bump the
 * warning row tied to today's scan, creating rows when missing. Read paths build raw SQL IN
 * queries from id or date lists and pass results to callbacks, some on the main thread and some on
 * the io thread. A cleanup sweep removes scans past the 21-day retention, throttled by a
 * last-delete timestamp in SecurityPreference that inserts also refresh.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import android.content.Context
import androidx.sqlite.db.SimpleSQLiteQuery
import app.calendar.JapaneseDateFormatter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.room.AppDatabase
import jp.co.weltalin.android.ybrowser.room.entity.SecurityWarning
import jp.co.weltalin.android.ybrowser.security.ScanGraphDayOfWeek
import jp.co.weltalin.android.ybrowser.security.SecurityReportWeekType
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.security.IllegalScanItem
import app.security.InappropriateScanItem
import app.security.SecurityScan
import app.security.SecurityWarnSsl
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Both the database and the preferences are built from the context passed here, so callers should
 * supply an application context.
 */
class SecurityReportUseCase(applicationContext: Context) {
    private val db = AppDatabase.getDatabase(applicationContext)
    private val preferences = SecurityPreference(applicationContext)

    companion object {
        // Scans dated on or before now minus this span count as expired in filterExpiredScans.
        private val retentionMillis = TimeUnit.DAYS.toMillis(21)
        // Window within which isRecentlyChecked reports true and deleteExpiredScanAsync skips its
        // sweep.
        private val recentWindowMillis = TimeUnit.DAYS.toMillis(7)
    }

    private fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * The compact date is parsed as an Int so it can be compared with scan dates numerically;
     * digits run from year to day, so a larger number is a later day. Any non-digit output from
     * the formatter would make toInt throw.
     */
    private fun cutoffYyyymmdd(): Int {
        val twentyOneDaysAgo = JapaneseDateFormatter().formatCompactDate(getCurrentTimeMillis() - retentionMillis)
        return twentyOneDaysAgo.toInt()
    }

    /**
     * The last successful expiry delete or insert time is treated as the last security check.
     */
    private fun getLastSecurityCheck(): Long = preferences.getLastDeleteMillis()

    /**
     * Only the first row for the date is used; null when none exists or the data source returns
     * null.
     */
    private fun findScan(yyyymmdd: String): SecurityScan? = db.getSecurityScanDataSource().findByDate(yyyymmdd)?.getOrNull(0)

    /**
     * There is no observeOn, so the callback runs on an io thread rather than the main thread.
     */
    fun getAllWarningAsync(callback: (SecurityWarning) -> Unit): Disposable {
        return Single
            .fromCallable<SecurityWarning> {
                SecurityWarning(
                    db.getSslWarnDataSource().getAll().orEmpty(),
                    db.getIllegalWarnDataSource().getAll().orEmpty(),
                    db.getInappropriateWarnDataSource().getAll().orEmpty()
                )
            }
            .subscribeOn(Schedulers.io())
            .subscribe { warning -> callback(warning) }
    }

    /**
     * An empty list short-circuits with a null callback on the caller's thread and no Disposable.
     */
    fun getWarnListByIdAsync(idList: List<Int>, callback: (SecurityWarning?) -> Unit): Disposable? {
        if (idList.isEmpty()) {
            callback(null)
            return null
        }
        // -1 marks an item without a stored id
        val scanTargetItemIdList = idList.filter { it != -1 }.joinToString(", ")
        // The %s is replaced with each of the three warning table names, so the same id list is
        // matched against all three tables.
        val query = "SELECT * FROM %s WHERE id IN ($scanTargetItemIdList)"
        return Single
            .fromCallable {
                SecurityWarning(
                    db.getSslWarnDataSource().rawQuery(SimpleSQLiteQuery(String.format(query, "security_warn_ssl"))).orEmpty(),
                    db.getIllegalWarnDataSource().rawQuery(SimpleSQLiteQuery(String.format(query, "security_warn_illegal"))).orEmpty(),
                    db.getInappropriateWarnDataSource().rawQuery(SimpleSQLiteQuery(String.format(query, "security_warn_inappropriate"))).orEmpty()
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { warnList -> callback(warnList) }

    }

    /**
     * Yields one SecurityScan per day of the week list, in list order, whether or not a row is
     * stored for that day; the callback runs on the main thread.
     */
    fun getWeekScanAsync(
        millis: Long = System.currentTimeMillis(),
        type: SecurityReportWeekType,
        callback: (List<SecurityScan>?) -> Unit
    ): Disposable? {
        // Marks the entry whose date equals this string as today, so the formatter and the week
        // type must produce dates in the same format.
        val today = JapaneseDateFormatter().formatCompactDate(millis)
        val yyyyMMddList = type.getWeekYYYYMMDDList(millis)

        if (yyyyMMddList.isEmpty()) {
            callback(null)
            return null
        }

        val query = "SELECT * FROM security_scan WHERE yyyymmdd IN (" +
                yyyyMMddList.joinToString(", ") +
                ") ORDER BY yyyymmdd ASC"
        return Single
            .fromCallable { db.getSecurityScanDataSource().rawQuery(SimpleSQLiteQuery(query)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A day with no stored row gets a placeholder with id -1 and count 0. The
                // day-of-week label is taken by position, so the seventh date gets the seventh
                // ScanGraphDayOfWeek value, or null if the list is longer than that enum.
                val list = ArrayList<SecurityScan>()
                val dayOfWeekList = ScanGraphDayOfWeek.values()
                yyyyMMddList.forEachIndexed { index, date ->
                    val isToday = today == date
                    val new = it?.firstOrNull { scan ->
                        scan.yyyymmdd == date
                    }.let { scan ->
                        SecurityScan(
                            scan?.id ?: -1,
                            scan?.count ?: 0,
                            date,
                            dayOfWeekList.getOrNull(index),
                            isToday
                        )
                    }
                    list.add(new)
                }
                callback(list)
            }
    }

    fun incrementIllegalWarningAsync(): Disposable {
        val yyyymmdd = AppDateUtils.getTodayCompactString()
        return Completable
            .fromCallable {
                // Without a scan row for today, the warning is dropped rather than creating one;
                // only the SSL variant creates that row first.
                val scan = findScan(yyyymmdd) ?: return@fromCallable Unit
                // An existing row has its count raised by one in place; otherwise a new row starts
                // at count 1 for this scan id.
                val item = db.getIllegalWarnDataSource().findByScanId(scan.id)?.getOrNull(0)?.apply { count += 1 }
                    ?: IllegalScanItem(scan.id, 1)
                db.getIllegalWarnDataSource().upsert(item)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun incrementInappropriateWarningAsync(): Disposable {
        val yyyymmdd = AppDateUtils.getTodayCompactString()

        return Completable
            .fromCallable {
                val scan = findScan(yyyymmdd) ?: return@fromCallable Unit
                val item = db.getInappropriateWarnDataSource().findByScanId(scan.id)?.getOrNull(0)?.apply { count += 1 }
                    ?: InappropriateScanItem(scan.id, 1)
                db.getInappropriateWarnDataSource().upsert(item)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun incrementSslWarningAsync(): Disposable {
        val yyyymmdd = AppDateUtils.getTodayCompactString()

        return Completable
            .fromCallable {
                // Adds one to today's scan count and creates the row if needed, so the SSL warning
                // always has a scan id to attach to.
                addScanCount(yyyymmdd, 1)
                val scan = findScan(yyyymmdd) ?: return@fromCallable Unit
                val item = db.getSslWarnDataSource().findByScanId(scan.id)?.getOrNull(0)?.apply { count += 1 }
                    ?: SecurityWarnSsl(scan.id, 1)
                db.getSslWarnDataSource().upsert(item)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * abs makes a stored timestamp in the future count as recent as well, as long as it lies
     * within seven days of now.
     */
    fun isRecentlyChecked(): Boolean =
        abs(getLastSecurityCheck() - getCurrentTimeMillis()) < recentWindowMillis

    fun addScanCountAsync(count: Int): Disposable {
        val yyyymmdd = AppDateUtils.getTodayCompactString()

        return Completable
            .fromCallable { addScanCount(yyyymmdd, count) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun addScanCount(yyyymmdd: String, count: Int) {
        // An existing row is incremented in place and upserted; otherwise a new row is built with
        // the given count and no explicit id.
        val scan = findScan(yyyymmdd).let {
            if (it != null) {
                it.count += count
                return@let it
            }
            return@let SecurityScan(count = count, yyyymmdd = yyyymmdd)
        }
        db.getSecurityScanDataSource().upsert(scan)

        // Called with today's date on every count update, not only when the first row is created.
        preferences.setReportStartedDate(yyyymmdd)
    }

    /**
     * Sums the counts of the stored rows for the week's dates on the IO dispatcher; days without a
     * row add nothing, and an empty date list or a null query result gives 0.
     */
    suspend fun countWeeklyScanSuspend(
        millis: Long = System.currentTimeMillis(),
        type: SecurityReportWeekType
    ): Int = withContext(Dispatchers.IO) {
        val weekYYYYMMDDList = type.getWeekYYYYMMDDList(millis)

        if (weekYYYYMMDDList.isEmpty()) {
            return@withContext 0
        }

        val query = "SELECT * FROM security_scan WHERE yyyymmdd IN (" +
                weekYYYYMMDDList.joinToString(", ") +
                ") ORDER BY yyyymmdd ASC"

        return@withContext db.getSecurityScanDataSource().rawQuery(SimpleSQLiteQuery(query))
            ?.fold(0) { acc, securityScan -> acc + securityScan.count } ?: 0
    }

    /**
     * Keeps the scans that are expired, not the ones to retain: a scan 22 days old passes the
     * filter and one 20 days old does not.
     */
    fun filterExpiredScans(scanList: List<SecurityScan>?): Array<SecurityScan> {
        if (scanList == null) return emptyArray()
        val cutoff = cutoffYyyymmdd()
        return scanList
            .filter { scan -> scan.yyyymmdd.toInt() <= cutoff }
            .toTypedArray()
    }

    /**
     * Returns immediately when a sweep or insert happened within the last seven days. The
     * Disposable from getAllScanAsync is not kept, so the sweep cannot be cancelled.
     */
    fun deleteExpiredScanAsync() {
        if (isRecentlyChecked()) return

        getAllScanAsync { list ->
            val toExpire = filterExpiredScans(list)
            if (toExpire.isEmpty()) return@getAllScanAsync

            val expiredIds = toExpire.map { it.id }.toTypedArray()
            // Runs inside the getAllScanAsync callback, which has no observeOn, so the delete
            // happens on an io thread. One bound ? placeholder is generated per expired id.
            db.openHelper.writableDatabase.execSQL(
                "DELETE FROM security_scan WHERE id IN (${expiredIds.joinToString(", ") { "?" }})", expiredIds)
            // Recorded only after rows were actually deleted, so a sweep that finds nothing will
            // be tried again on the next call.
            preferences.setLastDeleteMillis(getCurrentTimeMillis())
        }
    }

    fun insertScansAsync(vararg securityScan: SecurityScan): Disposable =
        Completable
            .fromCallable { db.getSecurityScanDataSource().upsertAll(*securityScan) }
            .subscribeOn(Schedulers.io())
            .subscribe {
                // A successful insert also resets the last-delete time, which postpones the next
                // expiry sweep by seven days.
                preferences.setLastDeleteMillis(getCurrentTimeMillis())
            }

    /**
     * The callback receives the data source's list as is, possibly null, on an io thread.
     */
    fun getAllScanAsync(callback: (List<SecurityScan>?) -> Unit): Disposable =
        Single
            .fromCallable { db.getSecurityScanDataSource().getAll() }
            .subscribeOn(Schedulers.io())
            .subscribe { callback(it) }
}
