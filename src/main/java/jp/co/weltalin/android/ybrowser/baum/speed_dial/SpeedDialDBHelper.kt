/*
 * Stores the browser's speed-dial entries in the SpeedDial table through one shared writable
 * database, and reads them back, inserts, updates and deletes them. Every method wraps its
 * statements in a transaction and ends it in a finally block, so a thrown error or an early return
 * rolls the change back. The listing getter first trims the table to 24 rows, then appends a
 * placeholder item that the other methods skip. Favicons are kept as PNG blobs and are decoded
 * only on demand, one row at a time, through loadFavicon.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class SpeedDialDBHelper(private val context: Context) {
    private val dbHelper: BrowserDbHelper
    /**
     * The database is opened on first use, not on construction, so creating the helper does no
     * disk work.
     */
    private val database by lazy { dbHelper.writableDatabase }

    init {
        this.dbHelper = BrowserDbHelper.getInstance(context.applicationContext)
    }

    /**
     * Runs the delete on the io scheduler and delivers the result on the main thread; a logged
     * error or an empty Maybe reaches the callback as null rather than false.
     */
    fun deleteAsync(targetId: Long, callback: androidx.core.util.Consumer<Boolean>): Disposable {
        return Maybe.fromCallable { this.deleteSpeedDial(targetId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> callback.accept(result) },
                        { throwable ->
                            ErrorLogger.logException(throwable)
                            callback.accept(null)
                        },
                        { callback.accept(null) }
                )
    }

    @Synchronized
    fun deleteSpeedDial(targetId: Long): Boolean {
        // An id of -1 is rejected before any transaction is opened.
        if (targetId == -1L) return false

        var result = false
        try {
            database.beginTransaction()
            database.delete("SpeedDial", "_id=" + targetId, null)
            // True means the delete statement ran without throwing, even if no row matched the id.
            result = true

            database.setTransactionSuccessful()

        } catch (e: Exception) {
            ErrorLogger.logFormatted("deleteSpeedDial error... %s", e.toString())

        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        return result
    }

    /**
     * Reads one favicon blob and decodes it. decodeByteArray gives null for bytes it cannot
     * decode, and any exception is swallowed, so the caller sees null for a missing row, a missing
     * blob or a failure alike.
     */
    fun loadFavicon(id: Long): Bitmap? {
        try {
            database.beginTransactionNonExclusive()
            return database.query("SpeedDial", arrayOf("_id", "favicon"), "_id=" + id, null, null, null, null).use { cursor ->
                if (cursor.moveToFirst()) {
                    val iconByte = cursor.getBlob(1)
                    BitmapFactory.decodeByteArray(iconByte, 0, iconByte.size)
                } else {
                    null
                }
            }

        } catch (e: Exception) {
            // a failed lookup leaves the item without a favicon
        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }

        return null
    }

    /**
     * Fills each item's favicon in place, one query per item, and returns a new list holding the
     * same item objects.
     */
    fun loadFavicons(items: MutableList<SpeedDialItem>): MutableList<SpeedDialItem> {
        items.forEach {
            if (it.isEmptyNewItem()) return@forEach

            val bitmap = loadFavicon(it.id)
            it.favicon = bitmap
        }
        return ArrayList(items)
    }

    @Synchronized
    fun insertSpeedDial(title: String?, url: String, bitmap: Bitmap?): Boolean {
        val bytes = BrowserDbHelper.bitmapToPng(bitmap)
        // A null or empty title is stored as the localized default title.
        val dbTitle = if (title.isNullOrEmpty()) context.getString(R.string.speed_dial_title_default) else title!!
        try {
            database.beginTransaction()

            // Only 24 rows are allowed. Returning here leaves the transaction unmarked, so the
            // finally block rolls it back.
            queryColumns(database, arrayOf("_id")).use { cursor ->
                if (cursor.count >= 24) {
                    return false
                }
                cursor.close()
            }

            var priority = 0
            database.rawQuery("SELECT MAX(priority) FROM SpeedDial", null).use { cursor ->
                if (cursor.moveToNext()) {
                    // The new entry goes after the current highest priority; for example, with a
                    // maximum of 5 it is stored with priority 6.
                    priority = cursor.getInt(0) + 1
                }
            }

            val cv = ContentValues()
            cv.put("title", dbTitle)
            cv.put("url", url)
            // When the bitmap yields no PNG bytes, the favicon column is left out of the insert.
            if (bytes.isNotEmpty()) {
                cv.put("favicon", bytes)
            }
            cv.put("priority", priority)
            database.insert("SpeedDial", null, cv)

            database.setTransactionSuccessful()
            return true

        } catch (e: Exception) {
            ErrorLogger.logFormatted("insert speedDial error... %s", e.toString())
            return false

        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

        }

    }

    /**
     * The listing holds at most 24 trimmed rows plus one placeholder, so a size over 24 (that is,
     * 25) means all 24 slots are taken.
     */
    fun isOverLimit(): Boolean = speedDialItems.size > 24

    val speedDialItems: MutableList<SpeedDialItem>
        get() {
            // Trimming runs before the read, so the rows returned never exceed 24.
            trimToLimit()
            val items = ArrayList<SpeedDialItem>()
            try {
                database.beginTransaction()

                // Only a has_favicon flag is selected, not the blob itself, which keeps the
                // listing light; the images are loaded later through loadFavicons.
                database.rawQuery("SELECT _id,title,url, CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon,priority FROM SpeedDial", null).use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            val id = cursor.getLong(0)
                            val title = cursor.getString(1)
                            val dbTitle = if (title.isNullOrEmpty()) context.getString(R.string.speed_dial_title_default) else title
                            val url = cursor.getString(2)
                            val hasFavicon = cursor.getInt(3) == 1
                            val priority = cursor.getInt(4)
                            val item = SpeedDialItem(id, dbTitle, url, hasFavicon, priority)
                            items.add(item)
                        } while (cursor.moveToNext())
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()

            } finally {
                try {
                    if (database != null && database.inTransaction()) database.endTransaction()
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }

            }
            // The placeholder is built from the highest stored priority, or from 0 when no rows
            // were read.
            val maxValue = items.maxByOrNull { it.priority }?.priority ?: 0
            val addItem = SpeedDialItem.createNew(maxValue)
            items.add(addItem)
            return items
        }

    /**
     * Writes title, url, priority and favicon for one row. The transaction is committed only when
     * exactly one row changed, and the return value reports the same condition.
     */
    @Synchronized
    fun updateSpeedDial(target: SpeedDialItem): Boolean {
        if (target.isEmptyNewItem()) return false

        var effected = 0
        try {
            database.beginTransaction()

            val cv = ContentValues()
            cv.put("title", target.title)
            cv.put("url", target.url)
            cv.put("priority", target.priority)
            val bytes = BrowserDbHelper.bitmapToPng(target.favicon)
            // An empty PNG result keeps the favicon already stored in the row.
            if (bytes.isNotEmpty()) {
                cv.put("favicon", bytes)
            }
            effected = database.update("SpeedDial", cv, "_id=" + target.id, null)

            if (effected == 1) {
                database.setTransactionSuccessful()
            }

        } catch (e: Exception) {
            ErrorLogger.logException(e)

        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

        }

        return effected == 1
    }

    /**
     * Works the same as updateSpeedDial, but stores the given priority instead of the item's own.
     */
    @Synchronized
    fun updateSpeedDialPriority(target: SpeedDialItem, priority: Int): Boolean {
        if (target.isEmptyNewItem()) return false

        var effected = 0
        try {
            database.beginTransaction()

            val cv = ContentValues()
            cv.put("title", target.title)
            cv.put("url", target.url)
            val bytes = BrowserDbHelper.bitmapToPng(target.favicon)
            if (bytes.isNotEmpty()) {
                cv.put("favicon", bytes)
            }
            cv.put("priority", priority)
            effected = database.update("SpeedDial", cv, "_id=" + target.id, null)

            if (effected == 1) {
                database.setTransactionSuccessful()
            }

        } catch (e: Exception) {
            ErrorLogger.logException(e)

        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

        }

        return effected == 1
    }

    // Deletes every row after the first 24.
    private fun trimToLimit() {
        try {
            database.beginTransaction()

            // Rows are visited in the order the query returns them; every row from index 24 to the
            // end is deleted, so a table of 30 rows loses 6.
            database.rawQuery("SELECT _id,title,url, CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon,priority FROM SpeedDial", null).use { cursor ->
                val count = cursor.count
                if (count > 24) {
                    cursor.moveToFirst()
                    // moveToFirst puts the cursor at index 0, and move(24) then places it on index
                    // 24, the first row to delete.
                    cursor.move(24)
                    for (i in 24 until cursor.count) {
                        val id = cursor.getLong(0)
                        // deleteSpeedDial opens its own transaction inside this one on the same
                        // thread, so its work commits only together with this outer transaction.
                        deleteSpeedDial(id)
                        cursor.moveToNext()
                    }
                }
            }

            // the nested deletes are only kept if the outer transaction is marked successful
            database.setTransactionSuccessful()

        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            try {
                if (database != null && database.inTransaction()) database.endTransaction()
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

        }
    }

    companion object {
        private var instance: SpeedDialDBHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SpeedDialDBHelper {
            // The first caller's context builds the single instance, and later calls ignore their
            // own context argument.
            instance = instance ?: SpeedDialDBHelper(context)
            return instance!!
        }

        private fun queryColumns(database: SQLiteDatabase, columns: Array<String>): Cursor {
            return database.query("SpeedDial", columns, null, null, null, null, null)
        }
    }
}
