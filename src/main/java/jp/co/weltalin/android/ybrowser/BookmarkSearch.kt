/*
 * Searches the Bookmark table for non-folder rows whose title or url contains a keyword and
 * returns them as BookmarkItem objects for the SearchAction interface. searchHistory delegates to
 * searchBookmarks, which opens the shared database helper, builds the LIKE query through
 * queryBookmarks and converts each row with toBookmarkItem. Failures are logged rather than
 * thrown, so callers get a list back, possibly empty or partial.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * データベースからブックマークを検索します。
 */
internal class BookmarkSearch(private val context: Context) : SearchAction {
    companion object {
        /**
         * Column order matters: toBookmarkItem reads these by index 0 to 3.
         */
        private val COLUMNS = arrayOf(
            "_id",
            "title",
            "url",
            "folder_id"
        )
    }

    private val databaseHelper = BrowserDbHelper.getInstance(context.applicationContext)

    /**
     * カーソルを [BookmarkItem] のインスタンスに変換します。
     *
     * @param c 変換元のカーソル。
     * @return ブックマークアイテム。
     */
    private fun toBookmarkItem(c: Cursor): BookmarkItem {
        return BookmarkItem.Builder(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)).build()
    }

    /**
     * 指定されたキーワードでブックマークをデータベースから検索します。
     *
     * @param db SQLiteデータベース
     * @param keyword キーワード
     * @return 検索結果
     */
    private fun queryBookmarks(db: SQLiteDatabase, keyword: String): Cursor {
        // Escapes LIKE wildcards with '#', doubling '#' first so the escapes added afterwards are
        // not escaped again; for example 50%_a# becomes 50#%#_a##, which then matches literally.
        val escapedKeyword = keyword.replace("#", "##").replace("%", "#%").replace("_", "#_")

        // The parentheses make the folder filter apply to both LIKE terms; without them AND binds
        // tighter than OR and url matches would include folders.
        val whereClause = StringBuilder().apply {
            append("( ")
            append("title").append(" LIKE ? ESCAPE '#'")
            append(" OR ").append("url").append(" LIKE ? ESCAPE '#'")
            append(" )")
            append(" AND ").append("is_folder").append(" IS NULL")
        }.toString()

        // Results are sorted by the priority column.
        return db.query(
            "Bookmark",
            COLUMNS,
            whereClause,
            arrayOf("%$escapedKeyword%", "%$escapedKeyword%"),
            null,
            null,
            "priority"
        )
    }

    /**
     * 指定されたキーワードでブックマークを検索します。
     *
     * @param keyword キーワード
     * @return ブックマークの一覧
     */
    private fun searchBookmarks(keyword: String): List<BookmarkItem> {
        val result = ArrayList<BookmarkItem>()

        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null
        try {
            db = databaseHelper.writableDatabase
            if (db == null) {
                ErrorLogger().logError("writableDatabase is null")
                return result
            }

            db.beginTransaction()

            cursor = queryBookmarks(db, keyword)
            // No match returns the empty list; the finally block still closes the cursor and ends
            // the transaction.
            if (!cursor.moveToFirst()) {
                return result
            }

            do {
                result.add(toBookmarkItem(cursor))
            } while (cursor.moveToNext())
        } catch (e: Exception) {
            ErrorLogger().logHandledError(context, e)
        } finally {
            try {
                cursor?.close()
                db?.let {
                    if (it.inTransaction()) {
                        it.endTransaction()
                    }
                }
            } catch (e: Exception) {
                ErrorLogger().logHandledError(context, e)
            }
        }

        return result
    }

    override fun searchHistory(keyword: String): List<BookmarkItem> {
        return searchBookmarks(keyword)
    }
}
