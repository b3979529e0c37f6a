package app.bookmark

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

/**
 * Queries bookmark rows in the browser database and returns number values.
 * @param context Data source for [SQLiteDatabase]
 */
class BookmarkCounter(context: Context) {

    /**
     * SQL queries for [SQLiteDatabase].
     */
    companion object {

        /**
         * Builds a SQL query string.
         * @return Count of all bookmark folders
         */
        private val folderCountSQL: String
            get() = StringBuilder()
                    .append("SELECT count(0) FROM Bookmark")
                    .append(" WHERE ")
                    .append("is_folder = 1")
                    .toString()

        /**
         * Builds a SQL query string.
         * @return Count of folders identified by ID
         */
        val itemByIdSQL: String
            get() = folderCountSQL + " AND _id = ?"

        /**
         * Builds a SQL query string.
         * @return Count of folders identified by title
         */
        val itemByTitleSQL: String
            get() = folderCountSQL + " AND title = ?"

        /**
         * Builds a SQL query string.
         * @return Count of all direct children of a folder
         */
        val childrenSQL: String
            get() = StringBuilder()
                    .append("SELECT count(0) FROM Bookmark")
                    .append(" WHERE folder_id = ?")
                    .toString()

        /**
         * Counts direct children without the folder flag.
         * @return Count of all direct children of a folder that are not folders
         */
        val childrenWithoutFolderFlagSQL: String
            get() = StringBuilder()
                    .append("SELECT count(0) FROM Bookmark")
                    .append(" WHERE folder_id = ?")
                    .append(" AND is_folder IS NULL")
                    .toString()

        /**
         * Counts direct children with the folder flag.
         * @return Count of all direct children of a folder that are folders
         */
        val childFoldersSQL: String
            get() = StringBuilder()
                    .append("SELECT count(0) FROM Bookmark")
                    .append(" WHERE folder_id = ?")
                    .append(" AND is_folder = 1")
                    .toString()

        /**
         * Builds a SQL query string.
         * @return Count of bookmark identified by URL in a folder
         */
        val itemByUrlInFolderSQL: String
            get() = itemByUrlSQL + " AND folder_id = ?"

        /**
         * Builds a SQL query string.
         * @return Count of bookmark identified by url
         */
        val itemByUrlSQL: String
            get() = StringBuilder()
                    .append("SELECT count(0) FROM Bookmark")
                    .append(" WHERE ")
                    .append("url = ?")
                    .toString()
    }

    /**
     * [SQLiteDatabase] instance.
     */
    private val database = BrowserDbHelper.getInstance(context).readableDatabase

    /**
     * Number of all bookmarks in the browser database.
     * Returns -1 when no row is found and -2 when the query fails.
     */
    fun countAll(): Int {
        try {
            // Opens an exclusive transaction around a read. It is never marked successful, so
            // ending it rolls back, and nothing is lost because nothing is written.
            database.beginTransaction()
            val sql = "SELECT count(0) FROM Bookmark"
            // The cursor is closed by use before the finally block ends the transaction. A
            // count(0) query yields a single row, so its value is read from the first row.
            database.rawQuery(sql, arrayOf<String>()).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else -1
            }
        } catch (e: Exception) {
            // -2 keeps a failed query apart from -1 for an empty cursor. The other counters return
            // 0 for both cases.
            return -2
        } finally {
            // A failure while ending the transaction is dropped, so the value chosen in the try or
            // catch block is the one returned.
            runCatching {
                // If beginTransaction threw, no transaction is open, and endTransaction is
                // skipped.
                if (database.inTransaction()) {
                    database.endTransaction()
                }
            }
        }
    }

    /**
     * Number of all bookmark folders.
     */
    fun countFolders(): Int {
        try {
            database.beginTransaction()
            val sql = folderCountSQL
            database.rawQuery(sql, arrayOf<String>()).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            // A failed query and an empty result both give 0, so callers cannot tell them apart.
            return 0
        } finally {
            runCatching {
                if (database.inTransaction()) {
                    database.endTransaction()
                }
            }
        }
    }

    /**
     * Number of folders identified by a folder id.
     * Built-in folders always count as one.
     * @param folderId Folder ID
     */
    fun countItemById(folderId: Long): Int {
        // Built-in IDs return 1 without a query, whether or not a matching row exists.
        if (BookmarkItem.isRootId(folderId)) return 1
        try {
            database.beginTransaction()
            val sql = itemByIdSQL
            val args = arrayOf(folderId.toString())
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            // Unlike countAll and countFolders, this is not wrapped in runCatching. An exception
            // from endTransaction leaves this finally block and replaces the count returned above.
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of folders with a given name.
     * @param folderName Name of the folder
     */
    fun countItemByTitle(folderName: String): Int {
        try {
            database.beginTransaction()
            val sql = itemByTitleSQL
            val args = arrayOf(folderName)
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of direct bookmarks inside a folder.
     * @param parentId ID of the containing folder
     */
    fun countChildren(parentId: Long): Int {
        try {
            database.beginTransaction()
            val sql = childrenSQL
            val args = arrayOf(parentId.toString())
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of direct bookmarks inside a folder that are not subfolders.
     * @param parentId ID of the containing folder
     */
    fun countChildrenWithoutFolderFlag(parentId: Long): Int {
        try {
            database.beginTransaction()
            // Rows with is_folder = 0 match neither this query nor childFoldersSQL. The two counts
            // can therefore sum to less than countChildren.
            val sql = childrenWithoutFolderFlagSQL
            val args = arrayOf(parentId.toString())
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of direct bookmarks inside a folder that are subfolders.
     * @param parentId ID of the containing folder
     */
    fun countChildFolders(parentId: Long): Int {
        try {
            database.beginTransaction()
            val sql = childFoldersSQL
            val args = arrayOf(parentId.toString())
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of bookmarks with a given URL in a folder.
     * @param parentId ID of the containing folder
     * @param url URL to count
     */
    fun countItemByUrlInFolder(parentId: Long, url: String?): Int {
        // A null URL counts as zero without opening a transaction.
        if (null == url) return 0
        try {
            database.beginTransaction()
            val sql = itemByUrlInFolderSQL
            // The order must follow the placeholders in itemByUrlInFolderSQL, with the URL first
            // and the folder ID second. Swapping them would compare the URL column against the
            // folder ID.
            val args = arrayOf(url, parentId.toString())
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }

    /**
     * Number of bookmarks with a given URL.
     * @param url URL to count
     */
    fun countItemByUrl(url: String?): Int {
        // A null URL counts as zero without opening a transaction.
        if (null == url) return 0
        try {
            database.beginTransaction()
            val sql = itemByUrlSQL
            val args = arrayOf(url)
            database.rawQuery(sql, args).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } catch (e: Exception) {
            return 0
        } finally {
            if (database.inTransaction()) {
                database.endTransaction()
            }
        }
    }
}
