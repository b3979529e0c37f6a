/*
 * Inserts new bookmark and folder rows into the Bookmark table of the BrowserDbHelper database.
 * Both public methods fill ContentValues and hand them to insertRow, which runs the insert in its
 * own transaction and returns what insert returned, or the code of BookmarkError.UNEXPECTED when
 * an exception is thrown.
 */
package app.bookmark

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkError

/**
 * ブックマークを追加するDB操作のみを責務に持つクラス。
 */
class BookmarkWriter(context: Context) {

    private val dbHelper: BrowserDbHelper = BrowserDbHelper.getInstance(context)

    private fun insertRow(values: ContentValues): Long {
        dbHelper.writableDatabase.let { db ->
            var result: Long = BookmarkError.UNEXPECTED.code.toLong()
            try {
                db.beginTransaction()
                result = db.insert("Bookmark", null, values)
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                result = BookmarkError.UNEXPECTED.code.toLong()
            } finally {
                // Without setTransactionSuccessful the insert is rolled back when the transaction
                // ends; runCatching keeps a failure while ending from escaping.
                runCatching { if (db.inTransaction()) db.endTransaction() }
            }
            return result
        }
    }

    /**
     * ブックマークを追加する
     * @param title ブックマーク名
     * @param url ブックマークURL
     * @param favicon ブックマークに紐づくfavicon
     * @param parentFolderId ブックマークが所属する親フォルダー
     * @return ブックマークのID。追加失敗時はBookmarkErrorのcodeが返されます
     */
    fun insertBookmark(title: String, url: String, favicon: Bitmap?, parentFolderId: Long): Long {
        val faviconBytes = BrowserDbHelper.bitmapToPng(favicon)
        val values = ContentValues().apply {
            put("title", title)
            put("url", url)
            // An empty PNG leaves the favicon column out of the insert, so the row takes the
            // table's default for it.
            if (faviconBytes.isNotEmpty()) {
                put("favicon", faviconBytes)
            }
            put("folder_id", parentFolderId)
            // One clock read makes create_date and last_read_date equal on a new bookmark.
            val currentTimeMillis = System.currentTimeMillis()
            put("create_date", currentTimeMillis)
            put("last_read_date", currentTimeMillis)
        }

        return insertRow(values);
    }

    /**
     * フォルダーを追加する
     * @param title フォルダー名
     * @param parentFolderId フォルダーが所属する親フォルダー
     * @return フォルダーのID。追加失敗時はBookmarkErrorのcodeが返されます
     */
    fun insertFolder(title: String, parentFolderId: Long): Long {
        // A folder row gets is_folder set and its parent, but no url, favicon or dates.
        val values = ContentValues().apply {
            put("title", title)
            put("is_folder", true)
            put("folder_id", parentFolderId)
        }
        return insertRow(values);
    }
}
