/*
 * Reads bookmarks and folders from the Bookmark table through SQL text built in the companion
 * object, and turns cursor rows into BookmarkItem objects. readFullItem needs the columns produced
 * by getBookmarkSelectQuery or getFolderHierarchyQuery, including the computed has_favicon flag,
 * so the favicon blob is fetched separately by getFavicon. Each read method opens a transaction on
 * the readable database and ends it in finally. Failures are caught and turned into null, 0 or a
 * partial list, so callers never see an exception.
 */
package jp.co.weltalin.android.ybrowser.bookmark.database

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import jp.co.weltalin.android.ybrowser.BrowserDbHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.util.CrashReporter

/**
 * ブックマークDB操作を担当するRepository
 */
class BookmarkRepository(
    private val context: Context,
    private val dbHelper: BrowserDbHelper = BrowserDbHelper.getInstance(context)
) {
    /**
     * Builds SQL strings only; the column lists here must match the names readFullItem and
     * searchBookmarks read, or rows are skipped or the query fails.
     */
    companion object {
        // カラム存在確認
        private fun Int.hasColumn(): Boolean = this != -1

        // 部分一致のLIKE句（#でエスケープ）
        private fun likeClause(column: String) = "$column LIKE '%' || ? || '%' ESCAPE '#'"

        // 基本的なSELECTクエリを共通化
        fun getBookmarkSelectQuery(): String {
            // has_favicon is 1 or 0 depending on whether the blob is non-NULL, so list queries
            // avoid loading image data.
            return """SELECT ${arrayOf(
                "_id",
                "is_folder",
                "title",
                "url",
                "folder_id",
                "CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon",
                "last_read_date",
                "create_date"
            ).joinToString(", ")} FROM Bookmark"""
        }

        // ファビコン取得クエリ
        fun getFaviconQuery(): String = """SELECT ${arrayOf(
            "_id",
            "favicon"
        ).joinToString(", ")} FROM Bookmark WHERE _id = ?"""

        // ID・タイトル・フォルダIDのみ取得するクエリ
        fun getIdTitleFolderQuery(): String = """SELECT ${arrayOf(
            "_id",
            "title",
            "folder_id"
        ).joinToString(", ")} FROM Bookmark"""

        // 単一ブックマーク取得用クエリ
        fun getBookmarkByIdQuery(): String =
            getBookmarkSelectQuery() + " WHERE _id = ?"

        // 検索クエリ（軽量データのみ）
        fun getSearchQuery(): String {
            // Only these columns are selected, so search results cannot go through readFullItem,
            // which also needs has_favicon, folder_id and create_date.
            val selectColumns = arrayOf(
                "_id",
                "is_folder",
                "title",
                "url",
                "last_read_date"
            ).joinToString(", ")

            // Takes three bind arguments in order: the title pattern, the url pattern and a url to
            // exclude; the two patterns are the same escaped keyword.
            val conditions = arrayOf(
                "(${likeClause("title")} OR ${
                    likeClause(
                        "url"
                    )
                })",
                "url != ?"
            ).joinToString(" AND ")

            // Returns at most two rows, the most recently read first.
            return "SELECT $selectColumns FROM Bookmark WHERE $conditions ORDER BY last_read_date desc LIMIT 2"
        }

        /**
         * folderId and folderLevel are written straight into the SQL text, so the result is run
         * with no bind arguments.
         */
        fun getFolderHierarchyQuery(folderId: Long, folderLevel: Int): String {
            // Seed rows are the direct children of folderId, each tagged with the given
            // folderLevel.
            val baseColumns = arrayOf(
                "_id",
                "is_folder",
                "title",
                "url",
                "folder_id",
                "favicon",
                "last_read_date",
                "create_date",
                "priority",
                "$folderLevel AS folder_level"
            ).joinToString(", ")

            // Each recursion step adds the children of rows already found, one level deeper; e.g.
            // folderLevel 1 gives direct children level 1 and grandchildren level 2.
            val recursiveColumns = arrayOf(
                "bookmark_data._id",
                "bookmark_data.is_folder",
                "bookmark_data.title",
                "bookmark_data.url",
                "bookmark_data.folder_id",
                "bookmark_data.favicon",
                "bookmark_data.last_read_date",
                "bookmark_data.create_date",
                "bookmark_data.priority",
                "folder_data.folder_level + 1 AS folder_level"
            ).joinToString(", ")

            // folder_name is the parent row's title, and parent_folder_id is the parent's own
            // folder_id, one level further up.
            val finalColumns = arrayOf(
                "bookmark_data._id",
                "bookmark_data.is_folder",
                "bookmark_data.title",
                "bookmark_data.url",
                "bookmark_data.folder_id",
                "CASE WHEN bookmark_data.favicon NOTNULL THEN 1 ELSE 0 END as has_favicon",
                "bookmark_data.last_read_date",
                "bookmark_data.create_date",
                "folder_data.title AS folder_name",
                "folder_data.folder_id AS parent_folder_id",
                "bookmark_data.folder_level"
            ).joinToString(", ")

            val recursiveJoin =
                "Bookmark bookmark_data INNER JOIN folder_hierarchy folder_data ON bookmark_data.folder_id = folder_data._id"

            // The extra ON condition leaves direct children of folderId unmatched, so their
            // folder_name and parent_folder_id come back NULL. E.g. for folderId 5, child A gets
            // no folder name, while A's child B gets folder_name = A's title and parent_folder_id
            // = 5.
            return "WITH RECURSIVE folder_hierarchy AS ( " +
                "SELECT $baseColumns FROM Bookmark WHERE folder_id = $folderId" +
                " UNION ALL " +
                "SELECT $recursiveColumns FROM $recursiveJoin" +
                " ) SELECT $finalColumns FROM folder_hierarchy bookmark_data" +
                "  LEFT JOIN Bookmark folder_data ON bookmark_data.folder_id = folder_data._id" +
                " AND bookmark_data.folder_id != $folderId"
        }
    }

    /**
     * 完全なBookmarkItemを構築
     */
    private fun readFullItem(cursor: Cursor): BookmarkItem? = try {
        // Any required column missing from the cursor throws IllegalArgumentException, which makes
        // this method return null and the caller skip the row.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        val isFolder =
            cursor.getInt(cursor.getColumnIndexOrThrow("is_folder")) == 1
        val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
        val url = cursor.getString(cursor.getColumnIndexOrThrow("url"))
        val hasFavicon =
            cursor.getInt(cursor.getColumnIndexOrThrow("has_favicon")) == 1
        val lastReadDate =
            cursor.getLong(cursor.getColumnIndexOrThrow("last_read_date"))
        val createDate =
            cursor.getLong(cursor.getColumnIndexOrThrow("create_date"))
        val folderId =
            cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"))
        val folderNameIndex = cursor.getColumnIndex("folder_name")
        // Optional column: it is present only in the hierarchy query. An absent column or a NULL
        // value both become an empty string.
        val folderName = if (!folderNameIndex.hasColumn()) "" else cursor.getString(
            cursor.getColumnIndexOrThrow("folder_name")
        ) ?: ""
        val parentFolderIndex = cursor.getColumnIndex("parent_folder_id")
        // Single-item and plain list queries lack this column, so their items get -1 here.
        val parentFolderId = if (!parentFolderIndex.hasColumn()) -1L else cursor.getLong(
            cursor.getColumnIndexOrThrow("parent_folder_id")
        )
        val folderLevelIndex = cursor.getColumnIndex("folder_level")
        val folderLevel =
            if (!folderLevelIndex.hasColumn()) -1 else cursor.getInt(
                cursor.getColumnIndexOrThrow("folder_level")
            )

        // last_read_date is passed as the modified date.
        BookmarkItem.Builder(id, title, url, folderId)
            .setHasFavicon(hasFavicon)
            .setDateCreated(createDate)
            .setDateModified(lastReadDate)
            .run {
                if (isFolder) setTypeFolder()
                else setTypeNone()
            }
            .setFolder(folderName, parentFolderId, folderLevel)
            .build()
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * フォルダアイテムを構築
     */
    private fun readFolderItem(cursor: Cursor): BookmarkItem? = try {
        // Folder-only queries need just these three columns; no favicon, dates or URL are read.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
        val folderId =
            cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"))

        BookmarkItem(id, title, folderId)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * 現在のフォルダのアイテムを取得
     */
    fun getCurrentFolderItems(): List<BookmarkItem> {
        // The cursor is read with readFullItem, so the IN_FOLDER query text has to supply every
        // column that method requires.
        return queryItems(SelectType.IN_FOLDER, SortOrderType.PRIORITY)
    }

    /**
     * すべてのフォルダを取得
     */
    fun getAllFolders(): List<BookmarkItem> {
        return queryItems(SelectType.ALL_FOLDERS, SortOrderType.PRIORITY)
    }

    /**
     * 指定されたタイプと並び順でクエリ実行
     */
    fun queryItems(
        selectType: SelectType,
        sortOrderType: SortOrderType?
    ): List<BookmarkItem> {
        val db = dbHelper.readableDatabase
        val itemList = mutableListOf<BookmarkItem>()

        // The root entry is added before the query runs, so folder lists contain it even when the
        // query fails or returns no rows.
        if (selectType.isOnlyFolder()) {
            val rootName = context.getString(R.string.bookmark_root_folder_name)
            itemList.add(BookmarkItem.createRootNamed(rootName))
        }

        try {
            db.beginTransaction()
            db.rawQuery(
                selectType.makeQuery(sortOrderType),
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val item = if (selectType.isOnlyFolder())
                            readFolderItem(cursor)
                        else
                            readFullItem(cursor)

                        item?.let { itemList.add(it) }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            // The logged text comes from makeQuery with no arguments, which may differ from the
            // sorted query that was actually run.
            CrashReporter.setCustomKey("query", selectType.makeQuery())
            CrashReporter.recordException(
                context,
                Exception("【Handled】select failed.", e)
            )
        } finally {
            // runCatching keeps an error from endTransaction from replacing the list being
            // returned.
            runCatching {
                if (db.inTransaction()) db.endTransaction()
            }
        }

        return itemList
    }

    /**
     * ファビコンを取得
     */
    fun getFavicon(id: Long): Bitmap? {
        // Returns null when no row has the id, when the read throws, or when the bytes cannot be
        // decoded.
        val db = dbHelper.readableDatabase

        return try {
            db.beginTransaction()
            // The id is passed as a string bind argument.
            db.rawQuery(getFaviconQuery(), arrayOf(id.toString()))
                .use { cursor ->
                    return@use if (cursor.moveToFirst()) {
                        // 1 = faviconカラムのインデックス
                        val faviconBlob = cursor.getBlob(1)
                        // A NULL favicon gives a null blob; reading its size throws, which the
                        // catch below turns into null.
                        BitmapFactory.decodeByteArray(faviconBlob, 0, faviconBlob.size)
                    } else {
                        null
                    }
                }
        } catch (e: Exception) {
            null
        } finally {
            if (db.inTransaction()) {
                db.endTransaction()
            }
        }
    }

    /**
     * 親フォルダリストを取得（軽量版：BLOBなし）
     */
    fun getParentFolders(bookmarkId: Long): List<BookmarkItem> {
        // If bookmarkId is itself a folder, it is the first entry in the result.
        val result = mutableListOf<BookmarkItem>()
        // Items from getItemById have no parent_folder_id column, so setFolder receives -1 for
        // them.
        var currentBookmark = getItemById(bookmarkId)

        // Walks up through parentFolder until getItemById returns null, either for a missing id or
        // a failed read. Only folders are kept, nearest first, then ancestors outward.
        while (currentBookmark != null) {
            if (currentBookmark.isFolderOrGroup()) {
                result.add(currentBookmark)
            }

            currentBookmark = getItemById(currentBookmark.parentFolder)
        }

        return result
    }

    /**
     * 優先度を取得
     */
    fun getPriority(id: Long): Long {
        // Priority comes from the separate BookmarkPriority table, not from Bookmark.
        val db = dbHelper.readableDatabase

        return try {
            db.beginTransaction()
            val query = "SELECT priority FROM BookmarkPriority WHERE _id = ?"

            db.rawQuery(query, arrayOf(id.toString())).use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getLong(0)
                } else {
                    // A missing row, like any error, yields 0.
                    0L
                }
            }
        } catch (e: Exception) {
            0L
        } finally {
            if (db.inTransaction()) {
                db.endTransaction()
            }
        }
    }

    /**
     * 特定フォルダ内のアイテムを取得
     */
    fun getItemsInFolder(folderId: Long, folderLevel: Int): List<BookmarkItem> {
        // Sorts by priority at the caller-given level.
        return queryItemsInFolder(folderId, folderLevel, SortOrderType.PRIORITY, SelectType.IN_FOLDER)
    }

    /**
     * ソート順を指定してフォルダ内のアイテムを取得
     */
    fun getItemsInFolderSorted(
        folderId: Long,
        folderLevel: Int,
        sortOrderType: SortOrderType
    ): List<BookmarkItem> {
        return queryItemsInFolder(folderId, folderLevel, sortOrderType, SelectType.IN_FOLDER)
    }

    /**
     * フォルダ内でソート順とSelectTypeを指定してアイテムを取得
     */
    fun queryItemsInFolder(
        folderId: Long,
        folderLevel: Int = 1,
        sortOrderType: SortOrderType = SortOrderType.PRIORITY,
        selectType: SelectType = SelectType.IN_FOLDER
    ): List<BookmarkItem> {
        // Every row is read with readFullItem, so the query from makeQuery must include
        // has_favicon, folder_id and the date columns.
        val db = dbHelper.readableDatabase
        val itemList = mutableListOf<BookmarkItem>()

        try {
            db.beginTransaction()
            // No bind arguments are passed; folderId and folderLevel must already be inlined into
            // the SQL text.
            db.rawQuery(
                selectType.makeQuery(sortOrderType, folderId, folderLevel),
                arrayOf()
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        // フォルダ内のアイテムも完全な情報で取得
                        val item = readFullItem(cursor)
                        item?.let { itemList.add(it) }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            // 失敗時はそれまでに取得できたアイテムを返す
            CrashReporter.setCustomKey("query", selectType.makeQuery(sortOrderType, folderId, folderLevel))
            CrashReporter.recordException(
                context,
                Exception("【Handled】select failed.", e)
            )
        } finally {
            runCatching {
                if (db.inTransaction()) db.endTransaction()
            }
        }

        return itemList
    }

    /**
     * IDからアイテムを取得
     */
    fun getItemById(bookmarkId: Long): BookmarkItem? {
        // The result is null for an unknown id, for a row readFullItem rejects, or for any thrown
        // error.
        val db = dbHelper.readableDatabase

        return try {
            db.beginTransaction()
            db.rawQuery(getBookmarkByIdQuery(), arrayOf(bookmarkId.toString()))
                .use { cursor ->
                    return@use if (cursor.moveToFirst()) {
                        readFullItem(cursor)
                    } else {
                        null
                    }
                }
        } catch (e: Throwable) {
            // 失敗時はnullを返す
            null
        } finally {
            runCatching {
                if (db.inTransaction()) db.endTransaction()
            }
        }
    }

    /**
     * ブックマークを検索
     */
    fun searchBookmarks(keyword: String, excludingUrl: String?): List<BookmarkItem> {
        val db = dbHelper.readableDatabase
        val items = mutableListOf<BookmarkItem>()
        // With excludingUrl null, the url is compared with an empty string; rows whose url is
        // empty or NULL then fail the url != ? test and are left out.
        try {
            db.beginTransaction()
            // LIKE句のエスケープ文字とワイルドカードをエスケープ
            val escapedKeyword =
                keyword.replace("#", "##").replace("%", "#%").replace("_", "#_")

            db.rawQuery(
                getSearchQuery(),
                arrayOf(escapedKeyword, escapedKeyword, excludingUrl ?: "")
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                        val title =
                            cursor.getString(cursor.getColumnIndexOrThrow("title"))
                        val url =
                            cursor.getString(cursor.getColumnIndexOrThrow("url"))

                        // Search results carry folder id -1 and only id, title and url; favicon
                        // and date fields are not set here.
                        val bookmark = BookmarkItem.Builder(id, title, url, -1L).build()
                        items.add(bookmark)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            // 失敗時はそれまでに取得できたアイテムを返す
        } finally {
            runCatching {
                if (db.inTransaction()) db.endTransaction()
            }
        }
        // Errors are swallowed without reporting, so an empty list can mean either no match or a
        // failed query.
        return items
    }
}
