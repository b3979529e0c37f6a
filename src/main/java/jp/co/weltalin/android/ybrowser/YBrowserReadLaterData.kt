/*
 * Represents one read-later entry (URL, title, read flag, creation time, page image and saved HTML
 * path), stores it as a row in the SQLite table ReadLater and passes it between components as a
 * Parcelable. Rows come back through the Cursor constructor via queryAll, and new entries are
 * built with the four-argument constructor. save writes an entry, updateRead changes its read
 * flag, and delete removes the row and then the entry's files on disk. Every database method runs
 * inside a transaction and logs SQLiteException instead of throwing, so callers see false, 0 or an
 * empty list on failure. The field order in writeToParcel must match the Parcel constructor
 * exactly.
 */
package jp.co.weltalin.android.ybrowser

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.ybrowser.bookmark.FilterOrderByDateAdapter
import jp.co.weltalin.android.ybrowser.bookmark.SortReadLaterAdapter
import jp.co.weltalin.android.ybrowser.util.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class YBrowserReadLaterData : Parcelable {
    constructor()

    /**
     * Reads fields in the exact order writeToParcel writes them; the int before the image is a
     * presence flag, and a null url or title becomes empty while htmlPath may stay null.
     */
    constructor(parcel: Parcel) : this() {
        // Format version written by writeToParcel; not used when reading
        parcel.readInt()
        this.rowId = parcel.readLong()
        this.url = parcel.readString().orEmpty()
        this.title = parcel.readString().orEmpty()
        this.read = parcel.readInt() != 0
        this.created = parcel.readLong()
        this.image = if (parcel.readInt() != 0) YBrowserReadLaterImage(parcel) else null
        this.htmlPath = parcel.readString()
    }

    /**
     * Column indices follow the SELECT * layout from createTable: 0 _id, 1 url, 2 title, 3 read, 4
     * created, imagePath through imageSegmentCount from index 5, and 10 htmlPath; reordering table
     * columns breaks this mapping.
     */
    constructor(cursor: Cursor) : this() {
        rowId = cursor.getInt(0).toLong()
        url = cursor.getString(1)
        title = cursor.getString(2)
        read = cursor.getInt(3) != 0
        created = cursor.getLong(4)
        image = YBrowserReadLaterImage(cursor, 5)
        htmlPath = cursor.getString(10)
    }

    /**
     * rowId stays at its default of -1, so the first save inserts a new row; created is the
     * current time in epoch milliseconds.
     */
    constructor(url: String, title: String, htmlPath: String, image: YBrowserReadLaterImage) : this() {
        this.url = url
        this.title = title
        this.read = false
        this.created = Date().time
        this.image = image
        this.htmlPath = htmlPath
    }

    /**
     * Both null and "" mean no saved HTML, matching the filter buildQuery applies to listed rows.
     */
    internal fun hasHtmlPath(): Boolean {
        return htmlPath != null && htmlPath!!.isNotEmpty()
    }

    internal val isSelected: Boolean
        get() = selected

    internal fun updateRead(db: SQLiteDatabase?, read: Boolean) {
        if (db != null) {
            try {
                db.beginTransaction()
                val cv = ContentValues()
                cv.put("read", read)
                db.update(
                    "ReadLater",
                    cv,
                    "_id = ?",
                    arrayOf(rowId.toString())
                )
                db.setTransactionSuccessful()
                // The in-memory flag is set only after the update ran without an SQLiteException.
                this.read = read
            } catch (e: SQLiteException) {
                CREATOR.logException(e)
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception the work is rolled back.
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            }
        }
    }

    internal fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    internal fun save(db: SQLiteDatabase?): Boolean {
        if (db == null || image == null)
            return false

        var result = false
        val img = image!!

        // Requires a nonzero rowId, a non-empty url and an image with a path; otherwise the
        // database is left untouched and false is returned.
        if (rowId != 0L && url.isNotEmpty() && img.hasPath) {
            try {
                db.beginTransaction()

                val cv = ContentValues()
                cv.put("url", url)
                cv.put("title", title)
                cv.put("read", read)
                cv.put("created", created)
                cv.put("imagePath", img.getPath())
                cv.put("imageWidth", img.getWidth())
                cv.put("imageHeight", img.getHeight())
                cv.put("imageSegmentHeight", img.getSegmentHeight())
                cv.put("imageSegmentCount", img.getSegmentCount())
                cv.put("htmlPath", htmlPath)

                // A negative rowId means the entry was never stored, so it is inserted and adopts
                // the new id (insert returns 42, rowId becomes 42, later saves update). Otherwise
                // success means exactly one row matched.
                result = if (rowId < 0) {
                    val newId = db.insert("ReadLater", null, cv)
                    if (newId >= 0) rowId = newId
                    newId >= 0
                } else {
                    1 == db.update("ReadLater", cv, "_id = ?", arrayOf(rowId.toString()))
                }
                db.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                CREATOR.logException(e)
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            }
        }
        return result
    }

    internal fun delete(db: SQLiteDatabase?): Boolean {
        if (db == null || rowId < 0 || image == null)
            return false

        var result = false

        try {
            db.beginTransaction()
            val count = db.delete(
                "ReadLater",
                "_id = ?",
                arrayOf(rowId.toString())
            )
            db.setTransactionSuccessful()
            // The transaction is marked successful before the files are removed, so a failed file
            // deletion does not undo the row deletion; because of &&, deleteFiles runs only when
            // exactly one row was deleted.
            result = count == 1 && deleteFiles()
        } catch (e: SQLiteException) {
            CREATOR.logException(e)
        } finally {
            if (db.inTransaction()) {
                db.endTransaction()
            }
        }
        return result
    }

    fun getCreated(): Long {
        return created
    }

    override fun describeContents(): Int {
        return 0
    }

    internal fun getRowId(): Long {
        return rowId
    }

    /**
     * With no image the callback runs at once on the caller's thread. Otherwise the bitmap loads
     * on the IO dispatcher and the callback runs on Main inside the activity's lifecycleScope, so
     * it never runs if that scope is cancelled first.
     */
    internal fun getThumbnail(
        activity: FragmentActivity,
        callback: (Bitmap?) -> Unit
    ) {
        val localImage = image
        if (localImage == null) {
            callback.invoke(null)
            return
        }

        activity.lifecycleScope.launch(Dispatchers.Main) {
            val thumbnail = withContext(Dispatchers.IO) {
                try {
                    // Entries with saved HTML load the full bitmap, the others a thumbnail; any
                    // exception is logged and the callback receives null.
                    if (hasHtmlPath()) localImage.loadBitmap() else localImage.loadThumbnail()
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                    null
                }
            }
            callback.invoke(thumbnail)
        }
    }

    /**
     * The leading 1 is a format version the Parcel constructor reads and discards.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Format version
        parcel.writeInt(1)
        parcel.writeLong(rowId)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeInt(if (read) 1 else 0)
        parcel.writeLong(created)

        // The flag lets the reader know whether image data follows, since a null image writes
        // nothing.
        parcel.writeInt(if (image != null) 1 else 0)
        if (image != null)
            image!!.writeToParcel(parcel, i)

        parcel.writeString(htmlPath)
    }

    /**
     * With saved HTML, both the HTML file and the image file are deleted; imageFileDeleted is
     * computed first, so both deletions happen, and a missing image path counts as success.
     * Without HTML, the image path is removed with FileUtils.deleteRecursively.
     */
    private fun deleteFiles(): Boolean {
        if (image == null)
            return false

        val path = htmlPath
        if (hasHtmlPath() && path != null) {
            val file = File(path)
            val image = image!!.getPath()
            val imageFileDeleted = if (image != null) File(image).delete() else true
            return file.delete() && imageFileDeleted
        }

        return FileUtils.deleteRecursively(image!!.getPath())
    }

    companion object CREATOR : Parcelable.Creator<YBrowserReadLaterData> {
        private fun logMessage(message: String) {
            ErrorLogger.log(message)
        }

        private fun logException(e: Exception) {
            logMessage(e.toString())
        }

        /**
         * Lists only rows whose htmlPath is neither NULL nor empty. It reuses the date filter's
         * query fragments, with the mapping reversed between sort types: CREATED+LEFT takes
         * NEWEST's fragment, while ALPHABETICAL+LEFT gives "ORDER BY title" followed by OLDEST's
         * fragment.
         */
        private fun buildQuery(
            sortType: SortReadLaterAdapter.SortType,
            orderType: SortReadLaterAdapter.OrderType
        ): String {
            val tableName = "ReadLater"
            val conditionName = "htmlPath"
            val sortOrderName: String = when (sortType) {
                SortReadLaterAdapter.SortType.ALPHABETICAL -> "title"
                SortReadLaterAdapter.SortType.CREATED -> "created"
            }
            val order = when (sortType) {
                SortReadLaterAdapter.SortType.CREATED -> {
                    when (orderType) {
                        SortReadLaterAdapter.OrderType.LEFT -> FilterOrderByDateAdapter.FilterType.NEWEST.query
                        SortReadLaterAdapter.OrderType.RIGHT -> FilterOrderByDateAdapter.FilterType.OLDEST.query
                    }
                }
                SortReadLaterAdapter.SortType.ALPHABETICAL -> {
                    when (orderType) {
                        SortReadLaterAdapter.OrderType.LEFT -> FilterOrderByDateAdapter.FilterType.OLDEST.query
                        SortReadLaterAdapter.OrderType.RIGHT -> FilterOrderByDateAdapter.FilterType.NEWEST.query
                    }
                }
            }
            return "SELECT * FROM $tableName WHERE $conditionName IS NOT NULL AND $conditionName != '' ORDER BY $sortOrderName $order"
        }

        override fun createFromParcel(parcel: Parcel): YBrowserReadLaterData {
            return YBrowserReadLaterData(parcel)
        }

        override fun newArray(i: Int): Array<YBrowserReadLaterData?> {
            return arrayOfNulls(i)
        }

        /**
         * The transaction is never marked successful, so ending it rolls back, which changes
         * nothing for this read. A null db or an SQLiteException yields an empty list, or the rows
         * read before the failure.
         */
        internal fun queryAll(
            sortedType: SortReadLaterAdapter.SortType,
            orderType: SortReadLaterAdapter.OrderType,
            db: SQLiteDatabase?
        ): List<YBrowserReadLaterData> {
            val list = ArrayList<YBrowserReadLaterData>()

            if (db != null) {
                try {
                    db.beginTransaction()
                    val cursor = db.rawQuery(buildQuery(sortedType, orderType), null)
                    cursor.use {
                        logMessage("Number of ReadLater: ${cursor.count}")
                        if (cursor.moveToFirst())
                            do {
                                list.add(YBrowserReadLaterData(cursor))
                            } while (cursor.moveToNext())
                    }
                } catch (e: SQLiteException) {
                    logException(e)
                } finally {
                    // Errors from endTransaction are swallowed so the list collected so far is
                    // still returned.
                    runCatching {
                        if (db.inTransaction()) {
                            db.endTransaction()
                        }
                    }
                }
            }
            return list
        }

        /**
         * Returns true only if at least one row was removed; only then, and only with a non-null
         * context, is YBrowserReadLaterImage.prepareFolders called. An empty table returns false
         * and leaves folders alone.
         */
        internal fun deleteAll(context: Context?, db: SQLiteDatabase?): Boolean {
            if (db == null) {
                return false
            }

            var result = false
            try {
                db.beginTransaction()
                result = 0 != db.delete("ReadLater", null, null)
                db.setTransactionSuccessful()
                if (result && context != null) {
                    YBrowserReadLaterImage.prepareFolders(context)
                }
            } catch (e: SQLiteException) {
                logException(e)
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction()
                }
            }
            return result
        }

        /**
         * The column order here fixes the indices the Cursor constructor reads. Any failure, such
         * as the table already existing, is logged and swallowed.
         */
        @JvmStatic
        fun createTable(database: SQLiteDatabase?) {
            if (database != null) {
                try {
                    val sqlStatement =
                        "CREATE TABLE ReadLater (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,read INTEGER,created LONG,imagePath TEXT,imageWidth INTEGER,imageHeight INTEGER,imageSegmentHeight INTEGER,imageSegmentCount INTEGER,htmlPath TEXT DEFAULT '')"
                    database.execSQL(sqlStatement)
                    logMessage("Create ReadLater Table: $sqlStatement")
                } catch (e: Exception) {
                    logMessage("Create ReadLaterTable error: $e")
                }
            }
        }

        /**
         * Counts by reading the cursor size of a query over all rows, so rows without htmlPath are
         * included, unlike queryAll.
         */
        internal fun count(db: SQLiteDatabase?): Int {
            if (db == null) {
                return 0
            }

            var count = 0
            try {
                db.beginTransaction()
                db.query("ReadLater", null, null, null, null, null, null).use {
                    count = it.count
                }
            } catch (e: SQLiteException) {
                logException(e)
            } finally {
                runCatching {
                    if (db.inTransaction()) {
                        db.endTransaction()
                    }
                }
            }
            return count
        }

        /**
         * Drops and recreates the table, losing all rows; files on disk are not touched, and a
         * null database does nothing.
         */
        @JvmStatic
        internal fun deleteAllFromDatabase(database: SQLiteDatabase?) {
            database?.execSQL("DROP TABLE IF EXISTS ReadLater")
            createTable(database)
        }
    }

    @JvmField
    var url = ""
    @JvmField
    var title = ""
    /**
     * Selection state lives only in memory; it is neither saved nor written to the Parcel.
     */
    private var selected = false
    /**
     * -1 marks an entry not yet inserted; save replaces it with the id returned by the insert.
     */
    private var rowId: Long = -1
    private var read = false
    /**
     * Epoch milliseconds; sorting by creation time uses this column.
     */
    private var created: Long = 0
    private var image: YBrowserReadLaterImage? = null
    @JvmField
    internal var htmlPath: String? = null
}
