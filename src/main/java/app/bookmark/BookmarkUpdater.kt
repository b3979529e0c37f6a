/*
 * Applies edits to existing rows of the Bookmark table through the BrowserDbHelper database, each
 * inside its own transaction that is committed only after every statement in it succeeds.
 * Single-column and whole-item edits build ContentValues and pass them to updateRow, which reports
 * success only when exactly one row matched the id. Reordering and moving instead compile one
 * UPDATE statement and run it once per item, so a whole list is applied all-or-nothing. Priorities
 * are written as even numbers: updatePriorities counts up from 2, and the move query assigns
 * (count + 1) * 2 from the target folder's BookmarkPriority rows.
 */
package app.bookmark

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem

/**
 * ブックマークを更新する操作のみを責務にするクラス
 */
class BookmarkUpdater(context: Context) {

    private val dbHelper: BrowserDbHelper = BrowserDbHelper.getInstance(context)

    /**
     * Updates the row whose _id equals id with the given columns and returns true only when
     * exactly one row changed; an unknown id gives 0 and false, and an exception thrown by update
     * is caught and leaves count at 0, so false is returned.
     */
    private fun updateRow(id: Long, values: ContentValues): Boolean {
        var count = 0
        dbHelper.writableDatabase.let { db ->
            try {
                db.beginTransaction()
                count = db.update(
                    "Bookmark",
                    values,
                    "_id = ?",
                    arrayOf(id.toString())
                )
                db.setTransactionSuccessful()
            } catch (e: Exception) {
            } finally {
                // Ending without setTransactionSuccessful rolls the transaction back; the
                // inTransaction check avoids ending a transaction that was never opened, and
                // runCatching keeps a failure here from escaping the method.
                runCatching { if (db.inTransaction()) db.endTransaction() }
            }
            return count == 1
        }
    }

    /**
     * 同じフォルダー内でのブックマークの表示順を一括更新します。
     * @param bookmarkList 表示順に並んだブックマーク一覧
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun updatePriorities(bookmarkList: List<BookmarkItem>): Boolean {
        dbHelper.writableDatabase.let { db ->
            try {
                db.beginTransaction()
                // order is raised before it is bound, so the first item gets 2, the second 4 and
                // the third 6; an empty list runs no statement and still returns true.
                var order = 0L
                val statement = db.compileStatement(
                    "UPDATE Bookmark " +
                        "SET priority = ? " +
                        "WHERE _id = ?"
                )
                // use closes the compiled statement after the loop, also when execute throws.
                statement.use { bookmarkList.forEach {
                    order += 2
                    // Clears the previous item's values before binding the next pair to the reused
                    // statement.
                    statement.clearBindings()
                    statement.bindLong(1, order)
                    statement.bindLong(2, it.id)
                    statement.execute()
                } }
                db.setTransactionSuccessful()
                return true
            } catch (e: Exception) {
                // Any failure discards every priority written so far, because the finally block
                // ends the transaction without it having been marked successful.
                return false
            } finally {
                runCatching { if (db.inTransaction()) db.endTransaction() }
            }
        }
    }

    /**
     * ブックマーク一覧を指定したフォルダーに移動します。
     * @param bookmarkIds 移動が必要なブックマークのID配列
     * @param targetFolderId 移動先のフォルダーID
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun moveToFolder(bookmarkIds: LongArray, targetFolderId: Long): Boolean {
        dbHelper.writableDatabase.let { db ->
            try {
                db.beginTransaction()
                val statement = db.compileStatement(folderMoveQuery())
                // Each id gets its own execution, so the priority subquery is evaluated again for
                // every row moved; an empty array changes nothing and returns true.
                statement.use { bookmarkIds.forEach { id ->
                    statement.bindLong(1, targetFolderId)
                    // Parameter 2 is the subquery's folder_id, so the target id is bound twice.
                    statement.bindLong(2, targetFolderId)
                    statement.bindLong(3, id)
                    statement.execute()
                } }

                db.setTransactionSuccessful()
                return true
            } catch (e: Exception) {
                return false
            } finally {
                runCatching { if (db.inTransaction()) db.endTransaction() }
            }
        }
    }

    companion object {
        /**
         * Example: if BookmarkPriority holds 3 rows whose folder_id is the target, the moved
         * bookmark's priority becomes (3 + 1) * 2 = 8, keeping the even spacing used by
         * updatePriorities.
         */
        fun folderMoveQuery() = "UPDATE Bookmark SET " +
            "folder_id = ?, " +
            "priority = (" +
            "SELECT (count(*) + 1) * 2 " +
            "FROM BookmarkPriority " +
            "WHERE folder_id = ?) " +
            "WHERE _id = ?"
    }

    /**
     * ブックマークに紐づくfaviconを更新します。
     * @param id ブックマークのID
     * @param favicon ブックマークに設定するfavicon
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun updateFavicon(id: Long, favicon: Bitmap): Boolean {
        // The PNG bytes are written as returned; unlike updateItem there is no empty check, so
        // they always replace the stored favicon.
        val faviconBytes = BrowserDbHelper.bitmapToPng(favicon)
        val values = ContentValues().apply {
            put("favicon", faviconBytes)
        }
        return updateRow(id, values)
    }

    /**
     * ブックマークの最終訪問日時を現在時刻に更新します
     * @param id ブックマークのID
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun updateLastReadNow(id: Long): Boolean {
        // Wall-clock milliseconds since the epoch, the unit updateLastRead stores.
        val currentTimeMillis = System.currentTimeMillis()
        return updateLastRead(id, currentTimeMillis)
    }

    /**
     * ブックマークの最終訪問日時を更新します。
     * @param id ブックマークのID
     * @param time 更新したい日時(ミリ秒)
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun updateLastRead(id: Long, time: Long): Boolean {
        val values = ContentValues().apply {
            put("last_read_date", time)
        }
        return updateRow(id, values)
    }

    /**
     * ブックマークの表示順を更新します。
     * @param bookmarkItem 表示順を更新するブックマーク。このidのブックマークが更新される
     * @param priority 設定する表示順
     *
     * @return true: 更新成功、false: 更新失敗
     */
    fun updatePriority(bookmarkItem: BookmarkItem, priority: Long): Boolean {
        val values = ContentValues().apply {
            // Stored as given; nothing here keeps it even the way updatePriorities does.
            put("priority", priority)
        }
        return updateRow(bookmarkItem.id, values)
    }

    /**
     * フォルダー名を更新します。
     * @param folder 更新するフォルダー。このidのフォルダーが更新されます
     *
     * @return true: 更新成功、false: 更新失敗
     */
    @Synchronized
    fun updateFolderTitle(folder: BookmarkItem): Boolean {
        // @Synchronized locks on this updater instance, so this method and updateItem never
        // overlap on one instance; the other methods take no lock.
        val values = ContentValues().apply {
            // The new name is read from folderName, not title, and stored in the title column.
            put("title", folder.folderName)
        }
        return updateRow(folder.id, values)
    }

    /**
     * BookmarkItemが持つ情報を元にブックマークを更新します。
     * 指定したid以外のデータも、この関数の引数のデータで上書きされます。
     * 最終訪問日時は更新されません。
     *
     * @param item 更新を行う情報(id,title,url,faviconのみ。
     * isFolderが真偽のどちらの場合でも、親フォルダーは変更されません)
     *
     * @return true: 更新成功、false: 更新失敗
     */
    @Synchronized
    fun updateItem(item: BookmarkItem): Boolean {
        val values = ContentValues().apply {
            put("title", item.title)
            // url and favicon are written for bookmarks, not for folders. folder_id is never
            // written here.
            if (!item.isFolderOrGroup()) {
                put("url", item.url)
                val faviconBytes = BrowserDbHelper.bitmapToPng(item.favicon)
                // A null or empty PNG leaves the stored favicon untouched rather than clearing it.
                if (faviconBytes != null && faviconBytes.isNotEmpty()) {
                    put("favicon", faviconBytes)
                }
            }
        }
        return updateRow(item.id, values)
    }
}
