/*
 * Searches the History table for entries whose title or url contains a keyword and returns them as
 * ViewHistory objects. searchHistory delegates to searchHistoryInDatabase, which opens the shared
 * database helper, runs the LIKE query from queryHistory and maps each row with toViewHistory.
 * Errors are logged instead of thrown, leaving whatever rows were read before the failure in the
 * returned list.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * データベースから履歴を検索します。
 */
internal class HistorySearch(private val context: Context) : SearchAction {
    companion object {
        private val COLUMNS = arrayOf(
            "created",
            "title",
            "url"
        )
    }

    private val databaseHelper = BrowserDbHelper.getInstance(context.applicationContext)

    /**
     * カーソルを [ViewHistory] のインスタンスに変換します。
     *
     * @param c 変換元のカーソル。
     * @return 閲覧履歴。
     */
    private fun toViewHistory(c: Cursor): ViewHistory {
        // createdTime is filled from column 0, which is created. Title and url follow the order of
        // COLUMNS.
        val h = ViewHistory()
        h.createdTime = c.getLong(0)
        h.title = c.getString(1)
        h.url = c.getString(2)
        return h
    }

    /**
     * 指定されたキーワードで履歴をデータベースから検索します。
     *
     * @param db SQLiteデータベース
     * @param keyword キーワード
     * @return 検索結果
     */
    private fun queryHistory(db: SQLiteDatabase, keyword: String): Cursor {
        // Same '#' escaping as the bookmark search: '#' is doubled before % and _ are prefixed, so
        // a keyword like a_b becomes a#_b and matches only a literal underscore.
        val escapedKeyword = keyword.replace("#", "##").replace("%", "#%").replace("_", "#_")

        val whereClause = StringBuilder().apply {
            append("title").append(" LIKE ? ESCAPE '#'")
            append(" OR ").append("url").append(" LIKE ? ESCAPE '#'")
        }.toString()

        // No ORDER BY is given, so SQLite returns rows in no guaranteed order.
        return db.query(
            "History",
            COLUMNS,
            whereClause,
            arrayOf("%$escapedKeyword%", "%$escapedKeyword%"),
            null,
            null,
            null
        )
    }

    /**
     * 指定キーワードで閲覧履歴の検索を行う。
     *
     * @param keyword キーワード。
     * @return 閲覧履歴の一覧。
     */
    private fun searchHistoryInDatabase(keyword: String): List<ViewHistory> {
        val result = ArrayList<ViewHistory>()

        var db: SQLiteDatabase? = null
        var cursor: Cursor? = null
        try {
            db = databaseHelper.writableDatabase
            if (db == null) {
                ErrorLogger().logError("writableDatabase is null")
                return result
            }

            // Any transaction still open is ended in the finally block, including after the early
            // returns below.
            db.beginTransaction()

            cursor = queryHistory(db, keyword)
            if (!cursor.moveToFirst()) {
                return result
            }

            do {
                result.add(toViewHistory(cursor))
            } while (cursor.moveToNext())
        } catch (e: Exception) {
            // A failure mid-iteration is logged and the rows added so far are still returned.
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
                // Cleanup failures are logged rather than propagated to the caller.
                ErrorLogger().logHandledError(context, e)
            }
        }

        return result
    }

    override fun searchHistory(keyword: String): List<ViewHistory> {
        return searchHistoryInDatabase(keyword)
    }
}
