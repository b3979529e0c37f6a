/*
 * Reads and writes the browser's History table through a shared database helper, joining Bookmark
 * rows to flag pinned entries, and offers visit recording, paging, search, favicon storage, visit
 * resets and deletion. Visit and favicon writes are posted to one background handler thread, so
 * they run one at a time in posting order and never block the caller. The query, reset and delete
 * methods run on the calling thread. Each database operation opens its own transaction, and most
 * failures are logged through ErrorLogger rather than thrown, giving an empty list, null or false.
 * After a URL update, a change notification for the histories content URI is sent on an RxJava IO
 * thread.
 */
package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.bookmark.FilterOrderByDateAdapter
import jp.co.weltalin.android.ybrowser.bookmark.HistoryUpdateNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale

/**
 * Built only through getInstance, so every caller shares one instance and one database helper.
 */
class BrowsingHistoryManager private constructor(private val context: Context) {

    private val dbHelper: BrowserDbHelper
    /**
     * Holds the latest history-changed notification. updateHistoryUrl disposes it before starting
     * a new one, so only the newest pending notification keeps running.
     */
    private var updateDisposable: Disposable? = null

    companion object {

        /**
         * A single background thread shared by every caller. It is started in the companion init
         * before the handler is built from its looper, because the looper only exists once the
         * thread has started.
         */
        private val historyThread = HandlerThread("history_thread", 1)
        private val handler: Handler
        private var instance: BrowsingHistoryManager? = null

        init {
            historyThread.start()
            handler = Handler(historyThread.looper)
        }

        private val historiesUri: Uri = Uri.parse("content://jp.co.weltalin.android.ybrowser.protect/histories")

        /**
         * Synchronized so that concurrent first calls create only one instance. The first caller's
         * context is kept, and contexts passed on later calls are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BrowsingHistoryManager {
            val b = instance ?: BrowsingHistoryManager(context)
            instance = b
            return b

        }
    }

    init {
        this.dbHelper = BrowserDbHelper.getInstance(context.applicationContext)
    }

    // The homepage URL is bound as the second argument
    private val recentHistorySelectQuery: String
        get() {
            // Selects entries dated after the first bound time that have at least five visits. It
            // leaves out the search results URL prefix and any URL starting with the homepage URL,
            // sorts newest first and caps the result at 1000 rows. The column order matches the
            // indexes read in getRecentHistories.
            val query = "SELECT DISTINCT History._id,History.url,History.title,History.date,History.visits,History.created, CASE WHEN Bookmark.priority > 0 THEN 1 ELSE 0 END, CASE WHEN History.favicon NOTNULL THEN 1 ELSE 0 END as has_favicon FROM History LEFT OUTER JOIN Bookmark ON History.url=Bookmark.url WHERE History.date > ? AND History.visits >= 5 AND History.url NOT LIKE 'https://search.weltalin.co.jp/search%' AND History.url NOT LIKE ? || '%' ORDER BY History.date DESC LIMIT 1000"
            return query
        }

    /**
     * Opening the database can throw. The exception is swallowed and null is returned, so callers
     * fall back to an empty list, null or false.
     */
    private val readableDatabaseOrNull: SQLiteDatabase?
        get() {
            var db: SQLiteDatabase? = null
            try {
                db = dbHelper.readableDatabase
            } catch (ignore: Exception) {
            }

            return db
        }

    /**
     * Works like readableDatabaseOrNull but opens the database for writing. A null result makes
     * the write methods return early or report false.
     */
    private val writableDatabaseOrNull: SQLiteDatabase?
        get() {
            var db: SQLiteDatabase? = null
            try {
                db = dbHelper.writableDatabase
            } catch (ignore: Exception) {
            }

            return db
        }

    /**
     * Runs a SELECT whose columns come in the fixed order _id, url, title, date, visits, created,
     * pinned flag and favicon flag, and maps each row to a ViewHistory. With an empty keyword, no
     * arguments are bound. Otherwise the escaped keyword is bound twice, followed by excludeUrl.
     */
    @SuppressLint("Recycle")
    private fun queryHistories(selectClause: String, keyword: String, excludeUrl: String): List<ViewHistory> {
        val db = readableDatabaseOrNull ?: return emptyList()
        val list = mutableListOf<ViewHistory>()
        var c: Cursor? = null
        try {
            // Reads run inside a non-exclusive transaction. Nothing is written, so ending it in
            // finally without marking success discards nothing.
            db.beginTransactionNonExclusive()

            c = if (keyword.isEmpty()) {
                db.rawQuery(selectClause, null)
            } else {
                // Escapes LIKE wildcards with # to match the ESCAPE '#' clause in searchHistories.
                // # is doubled first so that the escapes added afterwards are not escaped again.
                // For example, 50%_off becomes 50#%#_off and is matched literally.
                val word = keyword.replace("#", "##").replace("%", "#%").replace("_", "#_")
                db.rawQuery(selectClause, arrayOf(word, word, excludeUrl))
            }
            if (c == null) return emptyList()
            if (c.moveToFirst()) {
                do {
                    val history = ViewHistory()
                    history.url = c.getString(1)
                    history.title = c.getString(2)
                    history.lastVisitTime = c.getLong(3)
                    history.visitCount = c.getInt(4)
                    // The created column is read into expiryTime.
                    history.expiryTime = c.getLong(5)
                    // Column 6 is 1 when a Bookmark with the same URL has a positive priority.
                    history.isPinned = c.getInt(6) > 0
                    history.hasFavicon = c.getInt(7) == 1
                    list.add(history)
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            // Closing the cursor and ending the transaction are guarded separately, so a failure
            // while closing the cursor still ends the transaction.
            try {
                c?.close()
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

        }
        return list
    }

    /**
     * Deletes the five oldest rows by date once the table holds at least 1000 rows. This runs only
     * before an insert, so it keeps room for the new row. For example, a count of 1000 gives diff
     * 5 and removes five rows, while a count of 999 gives diff 4 and deletes nothing.
     */
    private fun trimOldHistory(db: SQLiteDatabase) {
        var c: Cursor? = null
        try {
            c = db.rawQuery("select count(0) from History", null)
            if (c != null && c.moveToFirst()) {
                val count = c.getInt(0)
                val diff = count - 1000 + 5
                ErrorLogger.debug("count:$count diff:$diff")
                if (diff >= 5) {
                    db.execSQL("delete from History where _id in (select _id from History order by date limit 5)")
                }
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            c?.close()
        }
    }

    /**
     * Runs on the history thread. The upsert is committed only if it finishes without an
     * exception; otherwise endTransaction rolls it back.
     */
    private fun saveHistory(item: ViewHistory, increaseVisits: Boolean) {
        val db = writableDatabaseOrNull ?: return
        try {
            db.beginTransaction()

            upsertHistory(db, item, increaseVisits)

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

        }
    }

    private fun postHistoryUpdate(item: ViewHistory, increaseVisits: Boolean) {
        ErrorLogger.debug("update url:%s", item.url)
        // Posting to the single history thread applies writes in call order, so two quick visits
        // to the same URL are saved one after the other.
        handler.post { saveHistory(item, increaseVisits) }
    }

    private fun upsertHistory(db: SQLiteDatabase, item: ViewHistory, increaseVisits: Boolean) {
        // Looks up at most one existing row by exact URL to choose between an update and an
        // insert.
        val cursor = db.query("History", arrayOf("_id", "visits"), "url=?", arrayOf(item.url), null, null, null, "1")
        if (cursor.moveToFirst()) {
            //レコードが存在する場合は更新
            val cv = ContentValues()
            cv.put("url", item.url)
            cv.put("date", item.lastVisitTime)
            // Adds one to the stored count only when increaseVisits is set. For example, a stored
            // 4 becomes 5 with the flag and stays 4 without it.
            cv.put("visits", cursor.getInt(1) + if (increaseVisits) 1 else 0)
            // A null or empty title leaves the stored title unchanged.
            if (!item.title.isNullOrEmpty()) {
                cv.put("title", item.title)
            }
            val bitmap = item.favicon
            if (bitmap != null) {
                val data = BrowserDbHelper.bitmapToPng(bitmap)
                cv.put("favicon", data)
            }
            db.update("History", cv, "_id=?", arrayOf(cursor.getLong(0).toString()))
        } else {
            //最近1000件以外は削除
            trimOldHistory(db)

            val cv = ContentValues()
            cv.put("url", item.url)
            // A new row without a title uses its URL as the title. It starts at one visit whatever
            // increaseVisits says.
            cv.put("title", if (item.title.isNullOrEmpty()) item.url else item.title)
            cv.put("date", item.lastVisitTime)
            cv.put("created", item.lastVisitTime)
            cv.put("visits", 1)
            val bitmap = item.favicon
            if (bitmap != null) {
                val data = BrowserDbHelper.bitmapToPng(bitmap)
                cv.put("favicon", data)
            }
            db.insert(
                    "History",
                    null,
                    cv)
        }
        cursor.close()
    }

    private fun getThreeMonthsAgoMillis(): Long {
        val cal = Calendar.getInstance()
        // Calendar.add clamps the day when the target month is shorter, so the cutoff stays inside
        // the earlier month.
        cal.add(Calendar.MONTH, -3)
        return cal.timeInMillis
    }

    /**
     * Returns every history row, ordered by date with the SQL fragment taken from the filter type.
     * The query has no placeholders, so the keyword and the excluded URL are passed empty.
     */
    fun getHistoriesOrdered(filterType: FilterOrderByDateAdapter.FilterType): List<ViewHistory> {
        return queryHistories("SELECT DISTINCT History._id,History.url,History.title,History.date,History.visits,History.created, CASE WHEN Bookmark.priority > 0 THEN 1 ELSE 0 END, CASE WHEN History.favicon NOTNULL THEN 1 ELSE 0 END as has_favicon FROM History LEFT OUTER JOIN Bookmark ON History.url=Bookmark.url ORDER BY History.date ${filterType.query}",
                "", "")
    }

    /**
     * Pages through the same ordering. start is a row offset and size a row count, so start 40
     * with size 20 returns the 41st to 60th rows.
     */
    fun getHistoryPage(start: Int, size: Int, filterType: FilterOrderByDateAdapter.FilterType = FilterOrderByDateAdapter.FilterType.NEWEST): List<ViewHistory> {
        return queryHistories("SELECT DISTINCT History._id,History.url,History.title,History.date,History.visits,History.created, CASE WHEN Bookmark.priority > 0 THEN 1 ELSE 0 END, CASE WHEN History.favicon NOTNULL THEN 1 ELSE 0 END as has_favicon FROM History LEFT OUTER JOIN Bookmark ON History.url=Bookmark.url ORDER BY History.date ${filterType.query}"
                + " LIMIT $size OFFSET $start",
                "", "")
    }

    /**
     * Returns at most two entries whose title or URL contains the query literally, leaving out the
     * exact url given, newest first.
     */
    fun searchHistories(query: String, url: String): List<ViewHistory> {
        return queryHistories("SELECT DISTINCT History._id,History.url,History.title,History.date,History.visits,History.created, CASE WHEN Bookmark.priority > 0 THEN 1 ELSE 0 END, CASE WHEN History.favicon NOTNULL THEN 1 ELSE 0 END as has_favicon FROM History LEFT OUTER JOIN Bookmark ON History.url=Bookmark.url WHERE (History.title LIKE '%' || ? || '%' ESCAPE '#' OR History.url LIKE '%' || ? || '%' ESCAPE '#') AND History.url != ? ORDER BY History.date DESC LIMIT 2",
                query, url)

    }

    /**
     * The timestamp is taken on the caller's thread before posting, so the stored date is when the
     * icon was handed in, not when the write runs. Only an existing row for the URL is updated; no
     * row is created.
     */
    fun saveFavicon(url: String, icon: Bitmap) {
        val cTime = System.currentTimeMillis()
        handler.post {
            val item = ViewHistory()
            item.url = url
            item.favicon = icon
            item.lastVisitTime = cTime
            updateHistoryEntry(item)
        }
    }

    /**
     * Skips URLs that shouldRecordUrl rejects. A null url or title becomes an empty string before
     * the item is queued for the upsert.
     */
    fun recordVisit(context: Context, url: String?, title: String?, increaseVisits: Boolean) {
        if (shouldRecordUrl(context, url)) {
            val cTime = System.currentTimeMillis()
            val item = ViewHistory()
            item.url = url ?: ""
            item.title = title ?: ""
            item.lastVisitTime = cTime

            postHistoryUpdate(item, increaseVisits)
        }
    }

    /**
     * Queues the same upsert as recordVisit but without a title. It then schedules a histories
     * change notification even when the URL was not recorded.
     */
    fun updateHistoryUrl(context: Context, url: String?, increaseVisits: Boolean) {
        if (shouldRecordUrl(context, url)) {
            val cTime = System.currentTimeMillis()
            val item = ViewHistory()
            item.url = url ?: ""
            item.lastVisitTime = cTime

            postHistoryUpdate(item, increaseVisits)
        }
        updateDisposable?.dispose()
        // notifyChange runs on an IO scheduler thread, and its errors are only logged.
        val single = Completable.fromAction { notifyHistoryChanged(context) }.subscribeOn(Schedulers.io())
        updateDisposable = single.subscribe({},
                { e -> ErrorLogger.error(e) })
    }

    /**
     * Rejects null URLs, Android asset file URLs (matched case-insensitively) and URLs that
     * UrlUtils.isAboutBlank accepts. Nothing is recorded while the page history preference is off.
     */
    private fun shouldRecordUrl(context: Context, url: String?): Boolean {
        val isNotAssetUrl = url != null
                && !url.lowercase(Locale.JAPAN).contains("file:///android_asset/")
        val isNotAboutBlank = !UrlUtils.isAboutBlank(url)
        return isNotAssetUrl
                && isNotAboutBlank
                && AppPreferences(context).isSavePageHistoryEnabled
    }

    /**
     * Updates only the date and, when present, the favicon of rows whose URL matches exactly. A
     * URL without a row gets no history entry, and visits and title stay untouched.
     */
    private fun updateHistoryEntry(item: ViewHistory) {
        val db = writableDatabaseOrNull ?: return


        try {
            db.beginTransaction()

            val cv = ContentValues()
            cv.put("date", item.lastVisitTime)
            val bitmap = item.favicon
            if (bitmap != null) {
                val data = BrowserDbHelper.bitmapToPng(bitmap)
                cv.put("favicon", data)
            }
            db.update("History", cv, "url=?",
                    arrayOf(item.url))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }

            }
        }
    }

    private fun notifyHistoryChanged(context: Context) {
        // Observers registered for the histories URI are told the data changed.
        context.applicationContext.contentResolver.notifyChange(historiesUri, null)
    }

    /**
     * Deletes every History row and returns true only when at least one row was removed, after
     * broadcasting through HistoryUpdateNotifier. An empty table or a failure returns false.
     */
    fun clearAllHistory(context: Context): Boolean {
        val db = writableDatabaseOrNull ?: return false
        try {
            db.beginTransaction()
            val changedRows = db.delete("History",
                    null, null)
            db.setTransactionSuccessful()
            if (changedRows > 0) {
                HistoryUpdateNotifier.sendHistoryUpdated(context)
            } else {
                return false
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
            return false
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }

            }
        }

        return true
    }

    /**
     * Sets visits to 0 on every row with any visits and reports whether any row changed. Only
     * SQLite errors are caught here; other exceptions reach the caller after finally ends the
     * transaction.
     */
    fun resetAllVisits(): Boolean {
        val db = writableDatabaseOrNull ?: return false
        try {
            var changedRows = 0
            try {
                db.beginTransaction()
                val cv = ContentValues()
                cv.put("visits", 0)
                changedRows = db.update("History", cv, "visits > 0", null)
                db.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                ErrorLogger.error(e)
                return false
            }

            return changedRows > 0
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }

            }
        }
    }

    /**
     * Reset the visit count for the given URL to 0.
     *
     * @param url The URL to reset visits for
     * @return True if any rows were updated, false otherwise
     */
    fun resetVisitsForUrl(url: String): Boolean {
        val db = writableDatabaseOrNull ?: return false
        try {
            var changedRows = 0
            try {
                db.beginTransaction()
                val cv = ContentValues()
                cv.put("visits", 0)
                // Because of the visits > 0 condition, a URL already at zero reports false.
                changedRows = db.update("History", cv, "url=? AND visits > 0", arrayOf(url))
                db.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                ErrorLogger.error(e)
                return false
            }

            return changedRows > 0
        } finally {
            if (db.inTransaction()) {
                try {
                    db.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }

            }
        }
    }

    /**
     * Removes every row with exactly this URL. Returns false when no row matched or the delete
     * failed.
     */
    fun deleteHistoryByUrl(url: String): Boolean {
        val db = writableDatabaseOrNull ?: return false
        try {
            var deletedRows = 0
            try {
                db.beginTransaction()
                deletedRows = db.delete("History", "url=?", arrayOf(url))
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                ErrorLogger.error(e)
                return false
            }
            return deletedRows > 0
        } finally {

            if (db.inTransaction()) {
                try {
                    db.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }
            }

        }
    }

    /**
     * Reads the stored favicon blob for the URL and decodes it. Undecodable data, or running out
     * of memory while decoding, leaves the result null.
     */
    fun loadFavicon(url: String?): Bitmap? {
        if (url == null) {
            return null
        }
        val db = writableDatabaseOrNull ?: return null
        var bitmap: Bitmap? = null
        var c: Cursor? = null
        try {
            db.beginTransaction()
            c = db.query("History", arrayOf("_id", "favicon"), "url=?", arrayOf(url), null, null, null)
            if (c == null || c.moveToFirst()) {
                val data = c!!.getBlob(1)
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                } catch (ignored: OutOfMemoryError) {
                }

            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            try {
                c?.close()
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

        }
        return bitmap
    }

    /**
     * Loads the favicon on an IO thread and delivers it on the main thread. Maybe.fromCallable
     * completes empty when loadFavicon returns null, and the completion handler also passes null.
     * So the callback gets null for a missing icon, an error or an empty result. Disposing the
     * returned handle drops the callback.
     */
    fun getFaviconAsync(url: String?, callback: (Bitmap?) -> Unit): Disposable {
        val single = Maybe.fromCallable { loadFavicon(url) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = single.subscribe(
                { bitmap -> callback(bitmap) },
                { e ->
                    callback(null)
                    ErrorLogger.error(e)
                }
        ) { callback(null) }
        return disposable
    }

    /**
     * Uses the same row mapping as queryHistories, but binds the three-month cutoff and the
     * current homepage URL from preferences into recentHistorySelectQuery.
     */
    fun getRecentHistories(): List<ViewHistory> {
        val threeMonthsAgo = getThreeMonthsAgoMillis()
        val db = readableDatabaseOrNull ?: return emptyList()
        val historyList = mutableListOf<ViewHistory>()
        var c: Cursor? = null
        try {
            db.beginTransactionNonExclusive()
            // rawQuery accepts only string arguments, so the millisecond cutoff is converted to
            // text before binding.
            c = db.rawQuery(recentHistorySelectQuery, arrayOf("" + threeMonthsAgo, "" + AppPreferences(context).homepageSetting.getUrl(context)))
            if (c != null && c.moveToFirst()) {
                do {
                    val history = ViewHistory()
                    history.url = c.getString(1)
                    history.title = c.getString(2)
                    history.lastVisitTime = c.getLong(3)
                    history.visitCount = c.getInt(4)
                    history.expiryTime = c.getLong(5)
                    history.isPinned = c.getInt(6) > 0
                    history.hasFavicon = c.getInt(7) == 1
                    historyList.add(history)
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            ErrorLogger.error(e)
        } finally {
            try {
                c?.close()
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            try {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

        }
        return historyList
    }
}
