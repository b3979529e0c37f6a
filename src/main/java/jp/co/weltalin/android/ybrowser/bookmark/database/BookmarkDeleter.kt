/*
 * Deletes rows from the Bookmark table through the shared BrowserDbHelper, each operation inside
 * its own transaction. The public methods are synchronized on the instance, so calls on one
 * deleter run one at a time. Exceptions are swallowed and reported as false or State.ERROR.
 */
package jp.co.weltalin.android.ybrowser.bookmark.database

import android.content.Context
import jp.co.weltalin.android.ybrowser.BrowserDbHelper

class BookmarkDeleter(context: Context) {

    private val databaseHelper: BrowserDbHelper = BrowserDbHelper.getInstance(context)

    /**
     * Returns true only when at least one row was removed. If an exception occurs,
     * setTransactionSuccessful is skipped, so endTransaction rolls the delete back and false is
     * returned.
     */
    private fun deleteWhere(whereClause: String?, whereArgs: Array<String>?): Boolean {
        var result = false
        val db = databaseHelper.writableDatabase
        try {
            db.beginTransaction()
            val deletedCount = db.delete("Bookmark", whereClause, whereArgs)
            db.setTransactionSuccessful()
            result = deletedCount > 0
        } catch (e: Exception) {
            // do nothing
        } finally {
            // runCatching keeps a failure while ending the transaction from escaping the finally
            // block.
            runCatching {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            }
        }
        return result
    }

    /**
     * 全削除
     */
    @Synchronized fun deleteAll(): Boolean = deleteWhere(null, null)

    /**
     * idで削除
     */
    @Synchronized fun deleteByIds(ids: LongArray): State {
        val db = databaseHelper.writableDatabase
        var result = State.ERROR
        try {
            db.beginTransaction()
            var deletedCount = 0
            // Counts the ids that removed at least one row. For ids [3,5,9] with no row 5, the
            // count is 2 of 3, giving SOME_SUCCESS. An empty array gives 0, which is ERROR. With
            // duplicates such as [4,4], the second delete finds nothing, so the result is
            // SOME_SUCCESS.
            for (id in ids) {
                deletedCount += if (db.delete("Bookmark", "_id = $id", null) > 0) 1 else 0
            }
            db.setTransactionSuccessful()
            result = when {
                deletedCount == 0 -> State.ERROR
                deletedCount == ids.size -> State.SUCCESS
                else -> State.SOME_SUCCESS
            }
        } catch (e: Exception) {
            // do nothing
        } finally {
            runCatching {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            }
        }
        return result
    }

    /**
     * urlで削除
     */
    @Synchronized fun deleteByUrl(url: String?): Boolean {
        // A null or empty url returns false without opening the database.
        return if (url.isNullOrEmpty()) {
            false
        } else {
            deleteWhere("url = ?", arrayOf(url))
        }
    }

    enum class State {
        SUCCESS,  // 完全に成功
        ERROR,  // 失敗
        SOME_SUCCESS  // 一部削除成功
    }
}
