/*
 * Reads bookmark folder rows from the Bookmark table through a shared database helper, as yes/no
 * checks or as a flat list two levels deep. Each read opens a transaction and runs queryChildren
 * for one parent id. readFolders then turns the cursor into BookmarkItems, and the finally block
 * closes the cursor and ends the transaction. Failures are logged and mapped to false or to the
 * list built so far. readAllFoldersByLevel runs readAllFolders on the io scheduler and delivers
 * the result on the main thread.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class BookmarkFoldersReader(context: Context) {

    /**
     * Uses the application context, so the helper does not keep the passed-in context.
     */
    private val dbHelper = BrowserDbHelper.getInstance(context.applicationContext)

    companion object {
        // The order must match readFolders, which reads columns by index: 0 as id, 1 as title, 2
        // as parent id.
        private val FOLDER_COLUMNS = arrayOf(
            "_id",
            "title",
            "folder_id"
        )

        // Selects only folder rows (is_folder = 1) whose folder_id equals the given id, ordered by
        // priority ascending. The id is written into the selection string.
        private fun queryChildren(db: SQLiteDatabase, columns: Array<String>, folderId: Long): Cursor =
            db.query(
                "Bookmark",
                columns,
                "folder_id = $folderId and is_folder = 1",
                null,
                null,
                null,
                "priority"
            )
    }

    /**
     * A null or empty cursor gives an empty list. The cursor is left open for the caller to close.
     */
    private fun readFolders(cursor: Cursor?): List<BookmarkItem> {
        val folders = mutableListOf<BookmarkItem>()

        if (cursor == null || !cursor.moveToFirst()) {
            return emptyList()
        }

        do {
            val id = cursor.getLong(0)
            val title = cursor.getString(1)
            val parentId = cursor.getLong(2)
            folders.add(BookmarkItem(id, title, parentId))
        } while (cursor.moveToNext())

        return folders
    }

    fun hasChildren(context: Context, bookmarkItem: BookmarkItem): Boolean {
        // Only a folder can have child folders.
        if (!bookmarkItem.isFolderOrGroup()) return false

        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null

        try {
            db = dbHelper.writableDatabase
            if (db == null) {
                ErrorLogger().logError("writableDatabase is null")
                return false
            }
            db.beginTransaction()

            cursor = queryChildren(db, FOLDER_COLUMNS, bookmarkItem.id)

            // True when the folder has at least one direct child folder; deeper levels are not
            // checked.
            return readFolders(cursor).isNotEmpty()
        } catch (e: Exception) {
            ErrorLogger().logHandledError(context, e)
            return false
        } finally {
            try {
                cursor?.close()
                // The inTransaction check skips endTransaction when the try exited before
                // beginTransaction ran, for example after a null or throwing writableDatabase.
                if (db != null && db.inTransaction())
                    db.endTransaction()

            } catch (e: Exception) {
                ErrorLogger().logHandledError(context, e)
            }
        }
    }

    fun hasOnlyRootFolder(context: Context): Boolean {
        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null

        try {
            db = dbHelper.writableDatabase
            if (db == null) {
                ErrorLogger().logError("writableDatabase is null")
                return false
            }
            db.beginTransaction()

            cursor = queryChildren(db, FOLDER_COLUMNS, 0L)

            // True only for exactly one folder row with folder_id 0. Zero rows, two or more rows,
            // or any failure give false.
            return readFolders(cursor).size == 1
        } catch (e: Exception) {
            ErrorLogger().logHandledError(context, e)
            return false
        } finally {
            try {
                cursor?.close()
                if (db != null && db.inTransaction())
                    db.endTransaction()

            } catch (e: Exception) {
                ErrorLogger().logHandledError(context, e)
            }
        }
    }

    /**
     * Exactly one of the callback calls runs, on the main thread. Errors are logged and give an
     * empty list, as does an empty completion. The returned Disposable lets the caller drop a
     * pending callback.
     */
    fun readAllFoldersByLevel(context: Context, callback: (List<BookmarkItem>) -> Unit): Disposable {
        return Maybe.fromCallable {
            readAllFolders(context)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback(it)
                },
                {
                    callback(emptyList())
                    ErrorLogger.logDebug(it)
                },
                {
                    callback(emptyList())
                }
            )
    }

    fun readAllFolders(context: Context): List<BookmarkItem> {

        val folders = mutableListOf<BookmarkItem>()
        // The named root is always first, so even a failed read returns at least this one item.
        val root = BookmarkItem.createRootNamed(context.getString(R.string.bookmark_root_folder_name))

        folders.add(root)

        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null

        try {
            db = dbHelper.writableDatabase
            if (db == null) {
                ErrorLogger().logError("writableDatabase is null")

                return folders
            }

            db.beginTransaction()

            cursor = queryChildren(db, FOLDER_COLUMNS, 0L)
            // Each top-level folder is followed by its direct children. For example, top-level A
            // (children A1, A2) and B give root, A, A1, A2, B.
            for (item in readFolders(cursor)) {
                // The loop walks the list already read into memory, so the previous cursor can be
                // closed before the next query. The last cursor is closed in finally.
                cursor?.close()
                cursor = queryChildren(db, FOLDER_COLUMNS, item.id)
                val children = readFolders(cursor)
                folders.add(item)
                folders.addAll(children)
            }
        } catch (e: Exception) {
            // An exception mid-loop keeps the folders added so far, and that partial list is
            // returned.
            ErrorLogger().logHandledError(context, e)
        } finally {
            try {
                cursor?.close()
                if (db != null && db.inTransaction())
                    db.endTransaction()

            } catch (e: Exception) {
                ErrorLogger().logHandledError(context, e)
            }
        }

        return folders
    }
}
