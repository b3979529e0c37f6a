/*
 * Stores and queries browser bookmarks and folders in the Bookmark table of the SQLite database
 * that BrowserDbHelper provides, through one shared instance. Folder rows have is_folder=1; other
 * rows carry a url, an optional PNG favicon, a folder_id (0 for the root) and creation and
 * last-read times, and priority orders the items within a folder. Most operations open the
 * writable database, begin a transaction, mark it successful only when the work fully succeeded,
 * and end it in a finally block, so an exception or early return rolls the change back. Failures
 * come back as false, null, partial lists or negative ids rather than as exceptions. Inserts and
 * moves cap a folder at 1000 rows and inserts cap folders at 100, while swapPriority and
 * moveBookmarks assign even priorities so that a moved item can take an odd slot between two
 * neighbours. SortOrderType supplies the ORDER BY clause and can insert day headers into a
 * date-sorted list.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.common.LogUtil;
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkData.YBrowserBookmarkDataBuilder;

/**
 * Singleton obtained through getInstance; dbHelper and rootFolderName are set by the private
 * constructor and shared by every call.
 */
public class YBrowserBookmarkManager {
    private static final String TAG = YBrowserBookmarkManager.class.getSimpleName();
    private static YBrowserBookmarkManager instance = null;
    private BrowserDbHelper dbHelper;
    /**
     * Each ORDER BY clause is qualified with the Bookmark table name and starts with a space, so
     * it can be appended straight to a SELECT; priority ascends, while both dates descend so the
     * newest come first.
     */
    private static final String ORDER_BY_PRIORITY = String.format(" ORDER BY %s.%s ASC", "Bookmark", "priority");
    private static final String ORDER_BY_LAST_READ = String.format(" ORDER BY %s.%s DESC", "Bookmark", "last_read_date");
    private static final String ORDER_BY_CREATE_DATE = String.format(" ORDER BY %s.%s DESC", "Bookmark", "create_date");
    /**
     * Shared column list for list queries: has_favicon is 1 when a favicon blob is stored, and
     * is_read is 0 only for a row whose last_read_date is 0 and whose is_folder is NULL. The
     * single ? is the parent folder id.
     */
    private static final String FOLDER_CHILDREN_QUERY = "SELECT _id,is_folder,title,url, CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon, CASE WHEN last_read_date = 0 AND is_folder IS NULL THEN 0 ELSE 1 END as is_read, last_read_date,create_date FROM Bookmark" +
            String.format(" WHERE %s=? ", "folder_id");
    /**
     * This works because the query text holds exactly one ?, the folder_id placeholder, so
     * replacing it with 0 gives the root folder's children with no bind arguments.
     */
    private static final String ROOT_BOOKMARK_QUERY = FOLDER_CHILDREN_QUERY.replace("?", String.valueOf(0L));
    /**
     * Same columns, restricted to non-folder rows in every folder.
     */
    private static final String ALL_BOOKMARK_QUERY = "SELECT _id,is_folder,title,url, CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon, CASE WHEN last_read_date = 0 AND is_folder IS NULL THEN 0 ELSE 1 END as is_read, last_read_date,create_date FROM Bookmark" +
            String.format(" WHERE %s IS NULL ", "is_folder");
    private static final String[] FOLDER_PROJECTION = {"_id", "is_folder", "folder_id", "title"};
    private static final String[] URL_PROJECTION = {"_id", "is_folder", "url", "folder_id"};
    /**
     * Static, so the first instance fixes the localized name used for the id-0 entry in
     * getFolderList.
     */
    private static String rootFolderName = null;

    /**
     * Base SELECTs for queryBookmarks; neither takes bind arguments because any parameter is
     * already inlined.
     */
    public enum QueryType {
        ROOT_BOOKMARK(ROOT_BOOKMARK_QUERY),
        ALL_BOOKMARK(ALL_BOOKMARK_QUERY);

        private final String query;

        private QueryType(String aQuery) {
            query = aQuery;
        }

        public String getQuery() {
            return query;
        }
    }

    /**
     * Each constant pairs an ORDER BY clause with a title string resource and the short name
     * returned by getUltPageParam.
     */
    public enum SortOrderType {
        /**
         * The list is already sorted by folder priority, so no date headers are inserted and the
         * input is returned as given.
         */
        PRIORITY(ORDER_BY_PRIORITY, R.string.bookmark_order_folder, "folder") {
            @Override
            public List<YBrowserBookmarkData> insertSectionHeaderToList(List<YBrowserBookmarkData> sourceList) {
                return sourceList;
            }
        },
        /**
         * Headers group items by the day they were last read.
         */
        LAST_READ(ORDER_BY_LAST_READ, R.string.bookmark_order_last_read, "read") {
            @Override
            long getSortTargetDate(YBrowserBookmarkData data) {
                return data.lastReadDate;
            }
        },
        /**
         * Headers group items by the day they were created.
         */
        CREATED(ORDER_BY_CREATE_DATE, R.string.bookmark_order_created, "created") {
            @Override
            long getSortTargetDate(YBrowserBookmarkData data) {
                return data.createDate;
            }
        };

        private final String query;
        public int getTitle() {
            return title;
        }
        private final int title;

        SortOrderType(String query, int title, String param) {
            this.query = query;
            this.title = title;
            this.ultPageParam = param;
        }

        public String getQuery() {
            return query;
        }
        private final String ultPageParam;

        public String getUltPageParam() {
            return ultPageParam;
        }

        /**
         * valueOf throws on a null or unknown name, and both cases fall back to PRIORITY, so a
         * stored name that no longer matches still yields a usable order.
         */
        public static SortOrderType valueOfName(String orderName) {
            SortOrderType sortOrderType = null;
            try {
                sortOrderType = SortOrderType.valueOf(orderName);
            } catch(Exception e) {
                sortOrderType = PRIORITY;
            }
            return sortOrderType;
        }

        long getSortTargetDate(YBrowserBookmarkData data) {
            return 0;
        }

        /**
         * Expects the list to be sorted by the same date that getSortTargetDate returns; a header
         * is added whenever the formatted day differs from the previous item's. Example with items
         * on days A, A, B: header A, item, item, header B, item. Each header is built with the day
         * string as title and the section-header flag set.
         */
        public List<YBrowserBookmarkData> insertSectionHeaderToList(List<YBrowserBookmarkData> sourceList) {
            List<YBrowserBookmarkData> list = new ArrayList<YBrowserBookmarkData>();
            // A new formatter is created per call because SimpleDateFormat is not thread-safe; day
            // boundaries follow the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
            // Starting value for the comparison: the day of time 0 in the default time zone.
            String dateStr = sdf.format(0);
            for(YBrowserBookmarkData data : sourceList) {
                String targetDataStr = sdf.format(getSortTargetDate(data));
                if(!targetDataStr.equals(dateStr)) {
                    dateStr = targetDataStr;
                    // date header entry before the first item of each day
                    list.add(new YBrowserBookmarkDataBuilder().setTitle(dateStr).setSectionHeader(true).build());
                }
                list.add(data);
            }
            return list;
        }

    }

    /**
     * Keeps the helper for the application context rather than the passed one, so the singleton
     * does not hold on to an Activity.
     */
    private YBrowserBookmarkManager(Context context) {
        dbHelper = BrowserDbHelper.getInstance(context.getApplicationContext());
        if(rootFolderName == null) {
            rootFolderName = context.getString(R.string.bookmark_root_folder_name);
        }
    }

    /**
     * synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context argument.
     */
    public static synchronized YBrowserBookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new YBrowserBookmarkManager(context);
        }
        return instance;
    }

    @Deprecated
    public List<YBrowserBookmarkData> getRootBookmarks() {
        return queryBookmarks(QueryType.ROOT_BOOKMARK, SortOrderType.PRIORITY);
    }

    @Deprecated
    public List<YBrowserBookmarkData> queryBookmarks(QueryType queryType, SortOrderType sortOrderType) {
        SQLiteDatabase db = null;
        List<YBrowserBookmarkData> list = new ArrayList<YBrowserBookmarkData>();
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String query = queryType.getQuery() + " " + sortOrderType.getQuery();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    // is_folder is NULL for bookmarks, and the SQLite cursor reads NULL as 0, so
                    // those rows count as non-folders.
                    boolean isFolder = cursor.getInt(cursor.getColumnIndex("is_folder")) == 1;
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    boolean hasFavicon = cursor.getInt(cursor.getColumnIndex("has_favicon")) == 1;
                    long lastReadDate = cursor.getLong(cursor.getColumnIndex("last_read_date"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
                    if(isFolder) {
                        list.add(new YBrowserBookmarkData(id, title));
                    } else {
                        list.add(new YBrowserBookmarkDataBuilder(id, title, url, 0).setHasFavicon(hasFavicon).setLastReadDate(lastReadDate).setCreateDate(createDate).build());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                }
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Stores the favicon only if the bookmark still has the given url, so an icon fetched for a
     * page the bookmark no longer points to is dropped. Returns true only when exactly one row was
     * updated and committed.
     */
    public boolean updateFavicon(long id, String url, Bitmap favicon) {
        YBrowserBookmarkData data = getBookmark(id);
        if(!TextUtils.isEmpty(url) && data != null && url.equals(data.url)) {
            SQLiteDatabase db = null;
            int count = 0;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                byte[] favData = BrowserDbHelper.bitmapToPng(favicon);
                // With an empty PNG the ContentValues stay empty; SQLiteDatabase.update rejects
                // empty values with an exception, which the catch swallows, so the call returns
                // false.
                if(favData.length > 0) {
                    cv.put("favicon", favData);
                }
                count = db.update("Bookmark", cv, "_id=" + id, null);
                // Commits only when a single row matched; otherwise endTransaction rolls the
                // update back.
                if(count == 1) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                        db = null;
                    }
                } catch (Exception e) {
                }
            }
            return count == 1;
        } else {
            return false;
        }
    }

    /**
     * Reads one row by id without a transaction and returns null when no row matches or on any
     * error. isFolder is set after building because the builder is not given it, and the builder
     * receives folder id 0 whatever the row holds, since folder_id is not selected.
     */
    public YBrowserBookmarkData getBookmark(long id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT _id, is_folder, title, url, CASE WHEN favicon NOTNULL THEN 1 ELSE 0 END as has_favicon, CASE WHEN last_read_date = 0 AND is_folder IS NULL THEN 0 ELSE 1 END as is_read, last_read_date,create_date FROM Bookmark WHERE _id=?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                long bookmarkId = cursor.getLong(cursor.getColumnIndex("_id"));
                boolean isFolder = cursor.getInt(cursor.getColumnIndex("is_folder")) == 1;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                boolean hasFavicon = cursor.getInt(cursor.getColumnIndex("has_favicon")) == 1;
                long lastReadDate = cursor.getLong(cursor.getColumnIndex("last_read_date"));
                long createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
                YBrowserBookmarkData data = new YBrowserBookmarkDataBuilder(bookmarkId, title, url, 0).setHasFavicon(hasFavicon).setLastReadDate(lastReadDate).setCreateDate(createDate).build();
                data.isFolder = isFolder;
                return data;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the children of folderId in priority order. Every row goes through the builder, any
     * folder rows included, because is_folder is not read. An error ends the loop early and
     * returns what was read.
     */
    public List<YBrowserBookmarkData> getChildBookmarks(long folderId) {
        SQLiteDatabase db = null;
        List<YBrowserBookmarkData> list = new ArrayList<YBrowserBookmarkData>();
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The folder id fills the query's single ? placeholder.
            cursor = db.rawQuery(FOLDER_CHILDREN_QUERY + ORDER_BY_PRIORITY, new String[]{String.valueOf(folderId)});
            boolean hasMore = cursor.moveToFirst();
            while (hasMore) {
                long bookmarkId = cursor.getLong(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                boolean hasFavicon = cursor.getInt(cursor.getColumnIndex("has_favicon")) == 1;
                long lastReadDate = cursor.getLong(cursor.getColumnIndex("last_read_date"));
                long createDate = cursor.getLong(cursor.getColumnIndex("create_date"));
                list.add(new YBrowserBookmarkDataBuilder(bookmarkId, title, url, folderId).setHasFavicon(hasFavicon).setLastReadDate(lastReadDate).setCreateDate(createDate).build());
                hasMore = cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                }
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * The first entry is the root pseudo-folder with id 0 and the localized root name, followed by
     * every folder row in priority order; on an error only the entries read so far are returned.
     */
    public List<YBrowserBookmarkData> getFolderList() {
        Cursor cursor = null;
        List<YBrowserBookmarkData> result = new ArrayList<YBrowserBookmarkData>();
        result.add(new YBrowserBookmarkData(0L, rootFolderName));
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = queryFolders(db, new String[]{"_id", "title"});
            if (cursor.moveToFirst()) {
                do {
                    // Column positions follow the projection order: _id, then title.
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    result.add(new YBrowserBookmarkData(id, title));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns null when no row matches, when the blob is NULL, or when it cannot be decoded.
     * decodeByteArray itself returns null for undecodable data, and a NULL blob throws at
     * icon.length, which the inner handler catches.
     */
    public Bitmap getFavicon(long id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Bitmap favicon = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.query("Bookmark", new String[]{"_id", "favicon"}, "_id=" + id, null, null, null, null);
            if (cursor.moveToFirst()) {
                byte[] icon = cursor.getBlob(1);
                try {
                    favicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return favicon;
    }

    /**
     * Folders are created with folder id 0 here, and insertBookmark does not store folder_id for
     * folder rows.
     */
    public long addFolder(String folderName) {
        return insertBookmark(folderName, true, null, null, 0L);
    }

    /**
     * favicon must not be null: insertBookmark reads its length, and a null array sends it into
     * the catch, which returns -1.
     */
    public long addBookmark(String title, String url, byte[] favicon, long folderId) {
        return insertBookmark(title, false, url, favicon, folderId);
    }

    /**
     * Same limits and return codes as insertBookmark, after conversion through
     * BrowserDbHelper.bitmapToPng.
     */
    public long addBookmarkWithIcon(String title, String url, Bitmap favicon, long folderId) {
        return insertBookmark(title, false, url, BrowserDbHelper.bitmapToPng(favicon), folderId);
    }

    /**
     * Returns the new row id, -2 when the folder or the folder list is full,
     * or -1 for an unknown target folder or a database error.
     */
    public long insertBookmark(String title, boolean isFolder, String url, byte[] favicon, long folderId) {
        // 0 means "no check has failed yet"; each later step runs only while result is still 0.
        long result = 0L;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // beginTransaction opens an exclusive transaction, so the counts cannot change between
            // the checks and the insert.
            db.beginTransaction();
            cursor = db.rawQuery("SELECT count(0) FROM Bookmark WHERE folder_id= ?", new String[] {String.valueOf(folderId)});
            cursor.moveToFirst();
            long regCount = cursor.getLong(0);
            cursor.close();
            cursor = null;
            // Example: a folder already holding 1000 rows yields -2, while at 999 the insert goes
            // ahead and becomes the 1000th.
            if(regCount >= 1000L) {
                result = -2L;
            }
            // The folder limit counts every folder row in the table, not only those under
            // folderId.
            if(result == 0L && isFolder) {
                cursor = db.rawQuery("SELECT count(0) FROM Bookmark WHERE is_folder= ?", new String[] {String.valueOf(1)});
                cursor.moveToFirst();
                long folderCount = cursor.getLong(0);
                // This cursor is closed but not cleared. Because isFolder makes the next condition
                // false, the else branch clears it, so the finally block does not close it a
                // second time.
                cursor.close();
                if(folderCount >= 100L) {
                    result = -2L;
                }
            }
            // Root bookmarks skip the existence check; any other target must match exactly one
            // folder row, otherwise the result is -1.
            if(result == 0L && !isFolder && folderId != 0) {
                cursor = null;
                cursor = db.query("Bookmark", new String[] {"count(0)"}, "is_folder=1 AND _id=" + folderId, null, null, null, null);
                cursor.moveToFirst();
                if(cursor.getLong(0) != 1) {
                    result = -1L;
                }
                cursor.close();
                cursor = null;
            } else {
                cursor = null;
            }
            if(result == 0L) {
                ContentValues cv = new ContentValues();
                cv.put("title", title);
                // Folder rows get only a title and is_folder=1; url, favicon, folder_id and both
                // dates are left unset.
                if (isFolder) {
                    cv.put("is_folder", 1);
                } else {
                    cv.put("url", url);
                    // An empty favicon array stores no favicon column, so has_favicon later reads
                    // 0.
                    if (favicon.length > 0) {
                        cv.put("favicon", favicon);
                    }
                    cv.put("folder_id", folderId);
                    Date now = new Date();
                    // Both dates start at the creation time, so a new bookmark has a nonzero
                    // last_read_date and its is_read evaluates to 1.
                    cv.put("create_date", now.getTime());
                    cv.put("last_read_date", now.getTime());
                }
                // db.insert returns the new row id, or -1 on failure, and either becomes the
                // result; the transaction is committed in both cases.
                result = db.insert("Bookmark", null, cv);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Any exception, including a null favicon for a bookmark, maps to -1, and the
            // transaction rolls back.
            result = -1L;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Moves src right after dest, or to the front when dest.id is 0, then renumbers the folder
     * given by src.folderId. src must therefore carry the folder it actually sits in. Returns
     * false when the work is rolled back.
     */
    public synchronized boolean swapPriority(YBrowserBookmarkData src, YBrowserBookmarkData dest) {
        SQLiteDatabase db = null;
        long priority = 0;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            SQLiteStatement updatePriorityStmt = db.compileStatement("UPDATE Bookmark SET priority=? WHERE _id=?");
            // Priority 1 is below the 2 that renumbering gives the first item, so src sorts first.
            if (dest.id == 0) {
                updatePriorityStmt.bindLong(1, 1);
                updatePriorityStmt.bindLong(2, src.id);
                updatePriorityStmt.execute();
            } else {
                // Takes dest's priority plus one from BookmarkPriority. Because renumbering leaves
                // even values, dest+1 is odd and falls between dest and the item after it.
                // Example: A=2, B=4, C=6; moving C after A sets C=3, which gives the order A, C,
                // B.
                SQLiteStatement placeAfterStmt = db.compileStatement("UPDATE Bookmark SET priority=(SELECT priority+1 FROM BookmarkPriority WHERE _id=?) WHERE _id=?");
                placeAfterStmt.bindLong(1, dest.id);
                placeAfterStmt.bindLong(2, src.id);
                placeAfterStmt.execute();

            }
            // renumber the folder's items in steps of two
            cursor = queryChildren(db, new String[]{"_id"}, src.folderId);
            {
                // Walks the children of src.folderId in ascending priority and assigns 2, 4, 6 and
                // so on. Continuing the example, A=2, C=3, B=4 becomes A=2, C=4, B=6, which
                // restores even gaps for the next move.
                boolean hasMore = cursor.moveToFirst();
                while (hasMore) {
                    long id = cursor.getLong(0);
                    // Reuses the compiled UPDATE; its bindings are cleared and set again for each
                    // row.
                    updatePriorityStmt.clearBindings();
                    priority += 2;
                    updatePriorityStmt.bindLong(1, priority);
                    updatePriorityStmt.bindLong(2, id);
                    updatePriorityStmt.execute();
                    hasMore = cursor.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning from the catch still runs finally, where the unmarked transaction is ended
            // and rolled back.
            return false;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Single-id form of moveBookmarks; only bookmark.id is used.
     */
    public boolean moveBookmark(YBrowserBookmarkData bookmark, long folderId) {
        return moveBookmarks(new long[]{bookmark.id}, folderId);
    }

    /**
     * Moves all ids into folderId in one transaction, or none of them. The target must be the root
     * (0) or an existing folder row, and the move passes only when the target's current count plus
     * ids.length stays below 1000.
     */
    public boolean moveBookmarks(long[] ids, long folderId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            final String[] PROJECTION = {"_id"};
            boolean isRoot = folderId == 0;
            boolean exists = isRoot ? true : isFolderInDb(db, folderId);
            if (exists) {
                // Example: 990 children and 5 ids give a limit of 995, and 990 < 995 passes; with
                // 995 children the move is refused.
                int maxChildCount = 1000 - ids.length;
                if (countChildren(db, folderId) < maxChildCount) {
                    // Each moved row gets priority (rows in folderId per BookmarkPriority + 1) *
                    // 2, evaluated each time the statement runs. This is an even value matching
                    // the next slot of the 2, 4, 6 numbering that swapPriority produces.
                    SQLiteStatement updatePriorityStmt = db.compileStatement("UPDATE Bookmark SET folder_id=?, priority=(SELECT (count(*)+1)*2 FROM BookmarkPriority WHERE folder_id=?) WHERE _id=?");
                    for (long id : ids) {
                        updatePriorityStmt.bindLong(1, folderId);
                        updatePriorityStmt.bindLong(2, folderId);
                        updatePriorityStmt.bindLong(3, id);
                        updatePriorityStmt.execute();
                    }

                    db.setTransactionSuccessful();
                } else {
                    // An early return leaves the transaction unmarked, so finally rolls it back.
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Checks for a top-level folder row with exactly this title; the parameter shadows the static
     * rootFolderName. Returns false on any error.
     */
    public boolean hasRootFolder(String rootFolderName) {
        SQLiteDatabase db = null;
        boolean exists = false;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            exists = existsRootFolderInDb(db, rootFolderName);
        } catch (Exception e) {
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return exists;
    }

    private boolean existsRootFolderInDb(SQLiteDatabase db, String rootFolderName) {
        Cursor cursor = null;
        try {
            // The title is bound as an argument, so any characters in it are matched literally.
            cursor = db.query("Bookmark", new String[]{"count(0)"}, "is_folder=1 AND folder_id=0 AND title=?", new String[]{rootFolderName}, null, null, null);
            if (cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                return count > 0;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    /**
     * Called by moveBookmarks inside its transaction; returns false when no folder row has the id
     * or the query fails.
     */
    private boolean isFolderInDb(SQLiteDatabase db, long folderId) {
        Cursor cursor = null;
        try {
            cursor = db.query("Bookmark", new String[]{"count(0)"}, "is_folder=1 AND _id=" + folderId, null, null, null, null);
            if (cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                return count > 0;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    public boolean isUrlBookmarked(String url) {
        // A negative folder id makes the search cover every folder.
        return isUrlBookmarked(url, -1L);
    }

    /**
     * Only non-folder rows match. The url is bound as an argument, while folderId, a long, is
     * appended to the SQL. Returns true when at least one row matches, and false on an error as
     * well.
     */
    public synchronized boolean isUrlBookmarked(String url, long folderId) {
        SQLiteDatabase db = null;
        boolean exists = false;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String query = "(is_folder IS NULL OR is_folder<>1) AND url=?";
            // a negative folder id searches all folders
            if (folderId >= 0) {
                query += " AND folder_id=" + folderId;
            }
            cursor = db.query("Bookmark", URL_PROJECTION, query, new String[]{url}, null, null, null);
            exists = cursor.moveToFirst();
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {
            }
        }
        return exists;
    }

    /**
     * Counts rows with exactly this url across all folders; returns 0 on an error.
     */
    public synchronized int countUrlMatches(String url) {
        SQLiteDatabase db = null;
        int count;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            count = countByUrl(db, url);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return count;
    }

    private int countByUrl(SQLiteDatabase db, String url) {
        Cursor cursor = null;
        int count;
        try {
            cursor = db.query("Bookmark", new String[]{"count(0)"}, "url=?", new String[]{url}, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {

                }
            }
        }
        return count;
    }

    /**
     * Has no exception handling, so failures propagate to the caller, where the catch in
     * moveBookmarks returns false.
     */
    private long countChildren(SQLiteDatabase db, long folderId) {
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT count(0) FROM Bookmark WHERE folder_id= ?", new String[] {String.valueOf(folderId)});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * Sets isUnread on each entry in place. A bookmark is unread when it was created strictly
     * after lastReadDate, for example createDate 1500 against 1000; equal times count as read. A
     * folder is unread when any direct child was created after lastReadDate, which costs one query
     * per folder.
     */
    public void markUnread(List<YBrowserBookmarkData> list, long lastReadDate) {
        for (YBrowserBookmarkData data : list) {
            if (data.isFolder) {
                data.isUnread = hasChildrenCreatedAfter(data.id, lastReadDate);
                continue;
            }
            data.isUnread = (data.createDate > lastReadDate);
        }
    }

    /**
     * Uses the readable database without a transaction and matches only direct children; returns
     * false on an error.
     */
    public boolean hasChildrenCreatedAfter(long folderId, long date) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String WHERE = String.format("%s=? AND %s>?", "folder_id", "create_date");
            String[] bindArgs = new String[]{String.valueOf(folderId), String.valueOf(date)};
            cursor = db.query("Bookmark", new String[]{"_id"}, WHERE, bindArgs, null, null, null);
            if (cursor != null) {
                return cursor.getCount() > 0;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    /**
     * Like hasChildrenCreatedAfter, but across all folders and only for non-folder rows.
     */
    public boolean hasItemsCreatedAfter(long date) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String WHERE = String.format("%s IS NULL AND %s>?", "is_folder", "create_date");
            String[] bindArgs = new String[]{String.valueOf(date)};
            cursor = db.query("Bookmark", new String[]{"_id"}, WHERE, bindArgs, null, null, null);
            if (cursor != null) {
                return cursor.getCount() > 0;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    /**
     * Writes the title for any row, and the url and favicon for non-folders. The PNG is written
     * only when it is non-empty, so an empty conversion keeps the stored icon. Commits and returns
     * true only when exactly one row changed.
     */
    public synchronized boolean updateBookmark(YBrowserBookmarkData bookmarkData) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("title", bookmarkData.title);
            if(!bookmarkData.isFolder) {
                cv.put("url", bookmarkData.url);
                byte[] icon = BrowserDbHelper.bitmapToPng(bookmarkData.favicon);
                if (icon.length > 0) {
                    cv.put("favicon", icon);
                }
            }

            count = db.update("Bookmark", cv, "_id=" + bookmarkData.id, null);
            if(count == 1) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception e) {

            }
        }
        return count == 1;
    }

    /**
     * Stamps last_read_date with the current time, which also makes is_read evaluate to 1.
     */
    public synchronized boolean markAsRead(long id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Date now = new Date();
            ContentValues cv = new ContentValues();
            cv.put("last_read_date", now.getTime());
            int count = db.update("Bookmark", cv, "_id=" + id, null);
            if (count == 1) {
                db.setTransactionSuccessful();
                // Returning here still passes through finally, where endTransaction commits
                // because the transaction was marked successful.
                return true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    public boolean deleteBookmark(YBrowserBookmarkData bookmark) {
        // Folders go through deleteFolder, which also removes their direct children; bookmarks go
        // through deleteBookmarks.
        return bookmark.isFolder ? deleteFolder(bookmark.id) : deleteBookmarks(new long[] {bookmark.id});
    }

    /**
     * All deletes share one transaction, so a failure part way through leaves every row in place.
     * Returns true even when some ids match no row, and for an empty array.
     */
    public synchronized boolean deleteBookmarks(long[] ids) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(long l : ids) {
                db.delete("Bookmark", "_id=" + l, null);
            }
            result = true;
            db.setTransactionSuccessful();
        } catch(Exception e) {
            result = false;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Removes every row with this url in any folder; returns true only when at least one row was
     * deleted.
     */
    public boolean deleteByUrl(String url) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            result = db.delete("Bookmark", "url=?", new String[]{url}) > 0;
            db.setTransactionSuccessful();
        } catch(Exception e) {
            return false;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Deletes the folder row and its direct children in one statement. The count covers both, so
     * an existing empty folder still yields true; the commit happens in finally after the return.
     */
    public synchronized boolean deleteFolder(long folderId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // removes the folder together with its contents
            String WHERE = "_id = ? or folder_id = ?";
            String[] IDs = new String[] {String.valueOf(folderId), String.valueOf(folderId)};
            int count = db.delete("Bookmark", WHERE , IDs);
            db.setTransactionSuccessful();
            return count > 0;
        } catch (Exception e) {
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Returns true only when the table had rows, so an empty table yields false even though the
     * delete ran.
     */
    public synchronized boolean deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int count = db.delete("Bookmark", null, null);
            db.setTransactionSuccessful();
            return count > 0;
        } catch (Exception e) {

        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                    db = null;
                }
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * Returns the rows of one folder by ascending priority; folderId is appended as a number.
     */
    private static Cursor queryChildren(SQLiteDatabase db, String[] PROJECTION, long folderId) {
        return db.query("Bookmark", PROJECTION, "folder_id=" + folderId, null, null, null, "priority");
    }

    /**
     * Returns every folder row, whatever its parent, by ascending priority.
     */
    private static Cursor queryFolders(SQLiteDatabase db, String[] PROJECTION) {
        return db.query("Bookmark", PROJECTION, "is_folder=1", null, null, null, "priority");
    }

    /**
     * Rewrites the url of the first row found with oldUrl only; other rows sharing that url keep
     * the old value. Runs without a transaction and swallows errors.
     */
    public void updateUrl(String oldUrl, String newUrl) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String query = "SELECT _id FROM Bookmark WHERE url = ?";
            cursor = db.rawQuery(query, new String[] {oldUrl});
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("url", newUrl);
                db.update("Bookmark", cv, "_id=" + id, null);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Fills the store up to its limits through manager: one folder with 1000 bookmarks, then more
     * folders, then root bookmarks.
     */
    static Runnable createDummyDataTask(final YBrowserBookmarkManager manager) {
        return new Runnable() {
          @Override
          public void run()
          {
            // An empty array, so insertBookmark stores no favicon for these rows.
            byte[] favicon = new byte[0];
            try
            {
              long folderId = manager.addFolder("ブックマーク1000件フォルダ");
              // A negative id means the folder could not be created, and its bookmarks are
              // skipped.
              if (folderId > 0L) {
                // The limit check runs before each insert, so the 1000th bookmark is accepted with
                // 999 already present.
                for (int i = 1; i <= 1000; i++)
                {
                  manager.addBookmark("ダミーブックマーク" + i, "http://hogehoge" + i, favicon, folderId);
                }
              }
              // Stops at the first negative id, such as -2 once the folder count reaches 100; with
              // the first folder, j running up to 100 adds 99 more and reaches that limit exactly.
              for (int j = 2; j <= 100; j++)
              {
                long ret = manager.addFolder("ダミーフォルダ" + j);
                if (ret < 0L) {
                  break;
                }
              }
              // Adds root bookmarks until the root's 1000-row check or another failure returns a
              // negative id.
              for (int k = 101; k <= 1000; k++)
              {
                long ret = manager.addBookmark("ダミーブックマーク" + k, "http://hogehoge" + k, favicon, 0L);
                if (ret < 0L) {
                  break;
                }
              }
              LogUtil.debug("dummy data added");
            }
            catch (Exception e)
            {
              LogUtil.error("addDummy error... " + e.toString());
              return;
            }
            finally
            {
              LogUtil.debug("end transaction");
            }
          }
        };
    }

}
