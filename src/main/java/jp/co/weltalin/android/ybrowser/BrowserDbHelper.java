/*
 * Owns the app's single SQLite database. On first creation it builds the download, bookmark, speed
 * dial, history and read-later tables, plus a bookmark priority trigger and view, then seeds
 * default bookmarks and speed dials from resources. On version changes it applies migrations step
 * by step. A process-wide instance comes from getInstance, and its constructor prepares the
 * default lists that onCreate later inserts. The remaining methods read and write the Download
 * table: each opens its own transaction, maps rows to DownloadInfo through the builder, and logs
 * failures through ErrorLogger instead of throwing, reporting trouble as null, false or -1.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.download.list.DownloadGroupData;
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper;
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDefaultSet;
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialItem;
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider;
import jp.co.weltalin.android.ybrowser.download.DownloadInfo;
import jp.co.weltalin.android.ybrowser.download.DownloadStatus;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is new and
 * onUpgrade when the stored version is below DATABASE_VERSION. Both run the first time
 * getReadableDatabase or getWritableDatabase opens the file, not when the helper is constructed.
 */
public class BrowserDbHelper extends SQLiteOpenHelper {

    /**
     * Schema for download records. Because name is NOT NULL UNIQUE, a second row with the same
     * file name is rejected: SQLiteDatabase.insert then returns -1 and update throws.
     * downloadMgrId defaults to -1 for rows that never receive a value.
     */
    private static class Download {
        public static final String TABLE_NAME = "Download";
        public static final String COLUMN_NAME_ID = "_id";
        /**
         * Stored as an integer flag. Readers treat 1 as internal and any other value, including
         * NULL read as 0, as not internal.
         */
        public static final String COLUMN_NAME_DIR = "dir";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_URL = "url";
        /**
         * Declared TEXT, so sizes are written as strings and read back with getString, even when
         * the caller holds a long.
         */
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_START = "startDate";
        public static final String COLUMN_NAME_END = "endDate";
        /**
         * Holds a DownloadStatus id rather than a percentage. Readers map it back with
         * DownloadStatus.findById, and the status filter compares against it.
         */
        public static final String COLUMN_NAME_PROGRESS = "progress";
        public static final String COLUMN_NAME_MIMETYPE = "mimetype";
        public static final String COLUMN_NAME_DM_ID = "downloadMgrId";

        private static final String COMMA_SEP = ",";
        private static final String TEXT_TYPE = "TEXT";
        private static final String INTEGER_TYPE = "INTEGER";
        private static final String INTEGER_DEFAULT_TYPE = "INTEGER DEFAULT -1";
        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME +
                " (" + COLUMN_NAME_ID + " " + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT NOT NULL" + COMMA_SEP +
                        COLUMN_NAME_DIR + " " + INTEGER_TYPE + COMMA_SEP +
                        COLUMN_NAME_NAME + " " + TEXT_TYPE + " NOT NULL UNIQUE" + COMMA_SEP +
                        COLUMN_NAME_URL + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_SIZE + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_START + " " + INTEGER_TYPE + " NOT NULL" + COMMA_SEP +
                        COLUMN_NAME_END + " " + INTEGER_TYPE + " NOT NULL" + COMMA_SEP +
                        COLUMN_NAME_PROGRESS + " " + INTEGER_TYPE + COMMA_SEP +
                        COLUMN_NAME_MIMETYPE + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_DM_ID + " " + INTEGER_DEFAULT_TYPE +
                ")";
        /**
         * Used with the row id passed as a selection argument, so the id is bound rather than
         * spliced into the SQL text.
         */
        private static final String PRIMARY_KEY_WHERE_CLAUSE = COLUMN_NAME_ID + "= ?";
    }

    /**
     * Bookmarks and bookmark folders share one table. Folder rows are flagged through is_folder,
     * and folder_id names the containing folder, defaulting to the top level when an insert omits
     * it.
     */
    private static class Bookmark {
        public static final String TABLE_NAME = "Bookmark";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_IS_FOLDER = "is_folder";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_FAVICON = "favicon";
        public static final String COLUMN_NAME_FOLDER_ID = "folder_id";
        public static final String COLUMN_NAME_PRIORITY = "priority";
        public static final String COLUMN_NAME_LAST_READ = "last_read_date";
        public static final String COLUMN_NAME_CREATE_DATE = "create_date";

        private static final String COMMA_SEP = ",";
        private static final String INTEGER_TYPE = "INTEGER";
        private static final String INTEGER_DEFAULT_NULL_TYPE = "INTEGER DEFAULT NULL";
        private static final String TEXT_TYPE = "TEXT";
        private static final String BLOB_DEFAULT_NULL_TYPE = "BLOB DEFAULT NULL";
        private static final String INTEGER_NOT_NULL_TYPE = "INTEGER NOT NULL";
        /**
         * Used for last_read_date at creation and for both timestamp columns added during the
         * upgrade. Existing rows therefore start at 0 until the migration overwrites them.
         */
        private static final String LONG_NOT_NULL_DEFAULT_TYPE = "LONG NOT NULL DEFAULT 0";
        /**
         * SQLite evaluates this only when an insert omits create_date. STRFTIME with '%s' yields
         * whole seconds for the local wall-clock time.
         */
        private static final String LONG_DEFAULT_TYPE = "LONG DEFAULT (STRFTIME('%s', DATETIME('now', 'localtime')))";
        /**
         * Folder id of the top level. It is also the target when the upgrade from version 2 or
         * earlier flattens nested folders.
         */
        private static final int DEFAULT_FOLDER_ID = 0;

        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME +
                " (" + COLUMN_NAME_ID + " " + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                        COLUMN_NAME_IS_FOLDER + " " + INTEGER_DEFAULT_NULL_TYPE + COMMA_SEP +
                        COLUMN_NAME_TITLE + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_URL + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_FAVICON + " " + BLOB_DEFAULT_NULL_TYPE + COMMA_SEP +
                        COLUMN_NAME_FOLDER_ID + " " + INTEGER_NOT_NULL_TYPE + " DEFAULT " + DEFAULT_FOLDER_ID + COMMA_SEP +
                        COLUMN_NAME_PRIORITY + " " + INTEGER_TYPE + COMMA_SEP +
                        COLUMN_NAME_LAST_READ + " " + LONG_NOT_NULL_DEFAULT_TYPE + COMMA_SEP +
                        COLUMN_NAME_CREATE_DATE + " " + LONG_DEFAULT_TYPE +
                ")";

        /**
         * After each insert, priority is set to twice the number of rows in the new row's folder,
         * counting the new row itself. Example: if folder 3 already holds 3 rows, the fourth
         * insert gets 4*2 = 8. Successive inserts into one folder therefore get 2, 4, 6 and so on,
         * and the gaps leave room between neighbours.
         */
        private static final String BOOKMARK_INSERT_TRIGGER =
                "CREATE TRIGGER BookmarkInsert AFTER INSERT ON " + TABLE_NAME + " " +
                        "BEGIN " +
                        "UPDATE " + TABLE_NAME + " " +
                        "SET priority = " +
                        "(SELECT count(*)*2 FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_FOLDER_ID + " = new." + COLUMN_NAME_FOLDER_ID + ") " +
                        "WHERE _id = new._id;" +
                        "END";

        /**
         * Read-only projection of each bookmark's id, folder and priority. It is created alongside
         * the table and trigger only in onCreate.
         */
        private static final String BOOKMARK_PRIORITY_VIEW =
                "CREATE VIEW BookmarkPriority AS " +
                        "SELECT _id,folder_id,priority FROM Bookmark";
    }

    /**
     * priority defaults to 0 and orders the tiles. Default tiles get 0, 1, 2 and so on in list
     * order, and upgraded databases are renumbered the same way.
     */
    private static class SpeedDial {
        public static final String TABLE_NAME = "SpeedDial";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_FAVICON = "favicon";
        public static final String COLUMN_NAME_PRIORITY = "priority";

        private static final String COMMA_SEP = ",";
        private static final String INTEGER_TYPE = "INTEGER";
        private static final String TEXT_TYPE = "TEXT";
        private static final String BLOB_DEFAULT_NULL_TYPE = "BLOB DEFAULT NULL";
        private static final String INTEGER_DEFAULT_TYPE = "INTEGER DEFAULT 0";

        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME +
                " (" + COLUMN_NAME_ID + " " + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                        COLUMN_NAME_TITLE + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_URL + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_FAVICON + " " + BLOB_DEFAULT_NULL_TYPE + COMMA_SEP +
                        COLUMN_NAME_PRIORITY + " " + INTEGER_DEFAULT_TYPE +
                ")";
    }

    /**
     * Schema only. This class creates the table but writes no rows to it.
     */
    private static class History {
        public static final String TABLE_NAME = "History";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_VISITS = "visits";
        public static final String COLUMN_NAME_FAVICON = "favicon";
        public static final String COLUMN_NAME_DATE = "date";
        public static final String COLUMN_NAME_CREATED = "created";

        private static final String COMMA_SEP = ",";
        private static final String INTEGER_TYPE = "INTEGER";
        private static final String TEXT_TYPE = "TEXT";
        private static final String BLOB_DEFAULT_NULL_TYPE = "BLOB DEFAULT NULL";
        private static final String LONG_TYPE = "LONG";

        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME +
                        " (" + COLUMN_NAME_ID + " " + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                        COLUMN_NAME_TITLE + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_URL + " " + TEXT_TYPE + COMMA_SEP +
                        COLUMN_NAME_VISITS + " " + INTEGER_TYPE + COMMA_SEP +
                        COLUMN_NAME_FAVICON + " " + BLOB_DEFAULT_NULL_TYPE + COMMA_SEP +
                        COLUMN_NAME_DATE + " " + LONG_TYPE + COMMA_SEP +
                        COLUMN_NAME_CREATED + " " + LONG_TYPE +
                        ")";
    }

    /**
     * Holds only the names needed to add the htmlPath column on upgrade. The table itself is
     * created by YBrowserReadLaterData.
     */
    private static class ReadLater {
        public static final String TABLE_NAME = "ReadLater";
        public static final String REC_COLUMN_NAME_HTMLPATH = "htmlPath";
    }

    /**
     * Application context kept for decoding icon resources during inserts and for reaching
     * SpeedDialDBHelper during the asynchronous migration.
     */
    private final Context appContext;
    /**
     * Assigned at the end of the constructor and read when the default rows are inserted, which
     * happens later, from onCreate.
     */
    private final Resources resources;
    /**
     * Static and filled at most once: the constructor replaces it only while it is still empty, so
     * later instances reuse the same list.
     */
    private static List<SpeedDialDefaultSet> defaultSpeedDials = new ArrayList<>();
    /**
     * Rows of {url, title}. Every constructor call rebuilds it, and it may lose one entry in the
     * removal step that follows.
     */
    private static String[][] defaultBookmarks;

    /**
     * Raising this makes the framework call onUpgrade with the stored version. A schema change
     * needs both a bump here and a matching branch in onUpgrade.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "YBrowser";
    /**
     * Lazily created singleton shared by all callers of getInstance.
     */
    private static BrowserDbHelper instance = null;

    /**
     * Prepares the default content before any database is opened: paired bookmark URLs and titles,
     * an optional removal of one entry, and the speed dial defaults.
     */
    private BrowserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context.getApplicationContext();

        Resources res = appContext.getResources();
        // The two resource arrays are parallel: index i of the URLs pairs with index i of the
        // titles.
        String[] defaultUrls = res.getStringArray(R.array.bookmark_default_url);
        String[] defaultTitles = res.getStringArray(R.array.bookmark_default_title);
        defaultBookmarks = new String[defaultUrls.length][];
        for (int i = 0; i < defaultUrls.length; i++) {
            // Each pair is built inside its own try. If the titles array is shorter than the URLs
            // array, the out-of-range index is caught and logged, and that slot stays null.
            try {
                defaultBookmarks[i] = new String[] {defaultUrls[i], defaultTitles[i]};
                // One specific default URL is replaced by the URL SearchUrlProvider builds from a
                // fixed key, keeping the original title.
                if (TextUtils.equals(defaultUrls[i], "https://www.weltalin.co.jp/")) {
                    defaultBookmarks[i] = new String[] {SearchUrlProvider.getSearchUrl("top_ybr_and_bkm", context), defaultTitles[i]};
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logMessage("mDefaultBookmarksを作る途中でクラッシュ");
            }
        }

        // Runs after the array is built because it removes by position, using the title's index in
        // the parallel title array.
        removeYahooJapanDefault(context, defaultTitles);

        // Only the first construction fills the static list. A non-empty list is kept as it is.
        if(defaultSpeedDials.isEmpty()){
            defaultSpeedDials = SpeedDialDefaultSet.createList();
        }

        resources = res;
    }

    /**
     * Existing speed dial rows receive the column default of 0. They stay tied at 0 until the
     * scheduled migration renumbers them.
     */
    private void addSpeedDialPriorityColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + SpeedDial.TABLE_NAME +
                " ADD '" + SpeedDial.COLUMN_NAME_PRIORITY + "' " +
                SpeedDial.INTEGER_DEFAULT_TYPE);
    }
    /**
     * Existing read-later rows get an empty string rather than NULL for htmlPath.
     */
    private void createReadLaterHtmlPathColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + ReadLater.TABLE_NAME +
                " add " + ReadLater.REC_COLUMN_NAME_HTMLPATH + " TEXT" +
                " DEFAULT ''");
    }

    private void createBookmarkTable(SQLiteDatabase db) {
        db.execSQL(Bookmark.CREATE_TABLE_SQL);
    }

    private void createDownloadTable(SQLiteDatabase db) {
        db.execSQL(Download.CREATE_TABLE_SQL);
    }

    /**
     * Unlike the other creators, a failure here is logged and swallowed, so createAllTables still
     * goes on to create the read-later table and insert the defaults.
     */
    private void createHistoryTable(SQLiteDatabase db){
        try {
            db.execSQL(History.CREATE_TABLE_SQL);
        } catch (Exception e) {
            ErrorLogger.logError("Create History Table error %s", e.toString());
        }
    }

    private void createSpeedDialTable(SQLiteDatabase db){
        db.execSQL(SpeedDial.CREATE_TABLE_SQL);
    }

    private void createReadLaterTable(SQLiteDatabase db) {

        YBrowserReadLaterData.createTable(db);
    }

    /**
     * Order matters. The Bookmark table must exist before its trigger and view. Default bookmarks
     * are inserted after the trigger, so the trigger assigns their priorities. Resources must
     * already be set by the constructor.
     */
    private void createAllTables(SQLiteDatabase db) {
        this.createDownloadTable(db);
        this.createBookmarkTable(db);
        this.createBookmarkTrigger(db);
        this.createBookmarkPriorityView(db);
        this.createSpeedDialTable(db);
        this.createHistoryTable(db);
        this.createReadLaterTable(db);
        // With the trigger in place, default bookmarks in the top-level folder get priorities 2,
        // 4, 6 and so on in array order, since the count after each insert is 1, 2, 3.
        this.insertDefaultBookmarks(db);
        this.insertDefaultSpeedDials(db);
    }

    /**
     * Not synchronized. The first call creates the helper, and later calls return it whatever
     * context they pass.
     */
    public static BrowserDbHelper getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the singleton from holding an activity.
            instance = new BrowserDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createAllTables(db);
    }

    /**
     * Steps run cumulatively from the stored version upward, because each check is independent.
     * Example: a version 3 database skips the first two blocks, then gains the bookmark
     * timestamps, the download manager id, htmlPath and the speed dial priority. A version 1
     * database runs every block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database lacks the mimetype column, so this step uses equality, unlike
        // the others.
        if (oldVersion == 1) {
            String add_mimetype_column_sql = "ALTER TABLE " + Download.TABLE_NAME +
                    " add " + Download.COLUMN_NAME_MIMETYPE + " " + Download.TEXT_TYPE;
            db.execSQL(add_mimetype_column_sql);
        }

        // Targets rows flagged is_folder = 1 that have a non-zero parent. Their folder_id becomes
        // the top-level id, leaving folders one level deep at most.
        if (oldVersion <= 2) {
            // move folders that sit inside another folder back to the top level
            String reset_folder_id_sql = "UPDATE " + Bookmark.TABLE_NAME + " SET " + Bookmark.COLUMN_NAME_FOLDER_ID +
                    " = " + Bookmark.DEFAULT_FOLDER_ID +
                    " WHERE " + Bookmark.COLUMN_NAME_ID + " IN ( SELECT " + Bookmark.COLUMN_NAME_ID +
                    " FROM " + Bookmark.TABLE_NAME + " WHERE " + Bookmark.COLUMN_NAME_IS_FOLDER + " = 1" +
                    " AND " + Bookmark.COLUMN_NAME_FOLDER_ID + " != 0 )";
            db.execSQL(reset_folder_id_sql);
        }

        if (oldVersion <= 4) {
            // Adds last_read_date and create_date, then stamps existing bookmarks with today's
            // midnight. It runs its own inner transaction.
            migrateBookmarkTimestamps(db);

        }

        if (oldVersion <= 5) {
            // add download manager id to Download table.
            addDownloadMgrIdColumn(db);
        }

        if (oldVersion <= 6) {
            createReadLaterHtmlPathColumn(db);
        }
        // The column is added synchronously inside the upgrade. The renumbering only starts
        // afterwards, on a background thread, so onUpgrade can return before any priorities
        // change.
        if (oldVersion <= 7) {
            addSpeedDialPriorityColumn(db);
            scheduleSpeedDialMigration();
        }
    }

    /**
     * A null bitmap yields an empty array rather than null, so callers can store the result in a
     * BLOB column without a null check.
     */
    public static byte[] bitmapToPng(final Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        final ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
        return imageBytes.toByteArray();
    }

    /**
     * Drops one default bookmark, located by its title, from the static array. It does nothing
     * unless at least one of the two checks on the context is true.
     */
    private void removeYahooJapanDefault(Context context, String[] defaultTitles) {
        if (!YahooUrls.isYmobile(context) && !YahooUrls.isSignedIn(context)) {
            return;
        }
        // The index is found in the title array but used on defaultBookmarks. This relies on both
        // keeping the same order and length, which holds because nothing has been removed yet.
        int index = Arrays.asList(defaultTitles).indexOf(context.getApplicationContext().getResources().getString(R.string.yahoo_japan));
        // Nothing is removed when the title resource is not among the defaults.
        if (index == -1) {
            return;
        }
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
        // removing. The result is then turned back into a shorter array.
        List<String[]> bookmarkList = new ArrayList<String[]>(Arrays.asList(defaultBookmarks));
        bookmarkList.remove(index);
        defaultBookmarks = bookmarkList.toArray(new String[bookmarkList.size()][]);
    }

    /**
     * Inserts one row per default bookmark with a 128-pixel PNG favicon and today's midnight as
     * both timestamps. folder_id takes its default, and priority comes from the trigger.
     */
    private void insertDefaultBookmarks(SQLiteDatabase db){
        ContentValues values = new ContentValues();
        Bitmap browserBitmap = loadScaledIcon(appContext, R.drawable.ic_default_bookmark_ybrowser);
        Bitmap yahooBitmap = loadScaledIcon(appContext, R.drawable.ic_speeddial);

        // Computed once, so every default bookmark gets the same value, in milliseconds.
        long timestamp = getTodayStartMillis();

        for (String[] defaultBookmark : defaultBookmarks) {
            // A single ContentValues is reused, so it is cleared each time to avoid carrying keys
            // into the next row.
            values.clear();
            values.put(Bookmark.COLUMN_NAME_URL, defaultBookmark[0]);
            values.put(Bookmark.COLUMN_NAME_TITLE, defaultBookmark[1]);
            // URLs containing the text of the string resource checked here get the
            // ic_default_bookmark_ybrowser icon; all others get ic_speeddial.
            if(defaultBookmark[0].contains(resources.getString(R.string.yahoo))){
                values.put(Bookmark.COLUMN_NAME_FAVICON, bitmapToPng(browserBitmap));
            }else{
                values.put(Bookmark.COLUMN_NAME_FAVICON, bitmapToPng(yahooBitmap));
            }
            values.put(Bookmark.COLUMN_NAME_LAST_READ, timestamp);
            values.put(Bookmark.COLUMN_NAME_CREATE_DATE, timestamp);
            db.insert(Bookmark.TABLE_NAME, null, values);
        }
        // bitmapToPng has already turned both icons into byte arrays held by the inserted values,
        // so the bitmaps are released only after the loop has used them for every row.
        browserBitmap.recycle();
        yahooBitmap.recycle();
    }

    /**
     * Inserts the default speed dials in list order. Each row gets its title from a string
     * resource, its own scaled icon, and its list index as priority.
     */
    private void insertDefaultSpeedDials(SQLiteDatabase db){
        ContentValues values = new ContentValues();

        for (int i = 0; i < defaultSpeedDials.size(); i++) {
            SpeedDialDefaultSet defaultBookmark = defaultSpeedDials.get(i);

            values.clear();
            values.put(SpeedDial.COLUMN_NAME_URL, defaultBookmark.getUrl());
            values.put(SpeedDial.COLUMN_NAME_TITLE, resources.getString(defaultBookmark.getTitleResId()));
            Bitmap icon = loadScaledIcon(appContext, defaultBookmark.getIconResId());
            values.put(SpeedDial.COLUMN_NAME_FAVICON, bitmapToPng(icon));
            // Priority follows list position: the first default gets 0, the second 1, and so on.
            values.put(SpeedDial.COLUMN_NAME_PRIORITY, i);
            db.insert(SpeedDial.TABLE_NAME, null, values);
            // Each icon is released right after its PNG bytes are stored, so only one decoded tile
            // is held at a time.
            icon.recycle();
        }
    }

    /**
     * Decodes the drawable at its resource density, then rescales it to exactly 128x128 pixels.
     * Aspect ratio is ignored, and filtering is off, so the scaling uses nearest-neighbour
     * sampling.
     */
    private Bitmap loadScaledIcon(final Context context, final int resId) {
        Bitmap raw = BitmapFactory.decodeResource(context.getResources(), resId);
        return  Bitmap.createScaledBitmap(raw, 128, 128, false);
    }

    /**
     * Runs migrateSpeedDialDb once on an RxJava io thread and delivers completion to the Android
     * main thread. subscribe() is given no callbacks.
     */
    private void scheduleSpeedDialMigration() {
        Completable.fromAction(() ->
                migrateSpeedDialDb())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Both new columns default to 0, so every existing row is at 0 until the update below.
     */
    private void migrateBookmarkTimestamps(SQLiteDatabase db) {
        String add_lastread_column_sql = "ALTER TABLE " + Bookmark.TABLE_NAME +
                " add " + Bookmark.COLUMN_NAME_LAST_READ + " " + Bookmark.LONG_NOT_NULL_DEFAULT_TYPE;
        db.execSQL(add_lastread_column_sql);
        String add_creatdate_column_sql = "ALTER TABLE " + Bookmark.TABLE_NAME +
                " add " + Bookmark.COLUMN_NAME_CREATE_DATE + " " + Bookmark.LONG_NOT_NULL_DEFAULT_TYPE;
        db.execSQL(add_creatdate_column_sql);

        // The ALTER statements above run outside this transaction. Only the bulk update below is
        // inside it, and it is committed only if setTransactionSuccessful is reached.
        try {
            db.beginTransaction();
            long timestamp = getTodayStartMillis();
            ContentValues cv = new ContentValues();
            cv.put(Bookmark.COLUMN_NAME_LAST_READ, timestamp);
            cv.put(Bookmark.COLUMN_NAME_CREATE_DATE, timestamp);
            // Updates only rows whose is_folder is NULL. Rows with an is_folder value, such as
            // folders flagged 1, keep 0 in both columns.
            db.update(Bookmark.TABLE_NAME, cv, Bookmark.COLUMN_NAME_IS_FOLDER + " IS NULL", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }finally {
            try {
                // endTransaction commits if the transaction was marked successful and rolls back
                // otherwise. The inTransaction check avoids calling it when beginTransaction
                // itself failed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }


    /**
     * Returns the start of the current day in the device's default time zone, in epoch
     * milliseconds. Example: a call at 14:35:20.123 local time yields the value for 00:00:00.000
     * that same day.
     */
    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void createBookmarkTrigger(SQLiteDatabase db) {
        db.execSQL(Bookmark.BOOKMARK_INSERT_TRIGGER);
    }

    private void createBookmarkPriorityView(SQLiteDatabase db) {
        db.execSQL(Bookmark.BOOKMARK_PRIORITY_VIEW);
    }

    private void addDownloadMgrIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Download.TABLE_NAME +
                " add " + Download.COLUMN_NAME_DM_ID + " " + Download.INTEGER_DEFAULT_TYPE);
    }

    /**
     * Reads the current speed dial items through SpeedDialDBHelper and writes each one's position
     * as its priority. Example: three items end with priorities 0, 1 and 2 in the order
     * getSpeedDialItems returned them.
     */
    private void migrateSpeedDialDb() {

        SpeedDialDBHelper helper = SpeedDialDBHelper.getInstance(appContext);
        List<SpeedDialItem> items = helper.getSpeedDialItems();
        for (int i = 0; i < items.size(); i++) {
            helper.updateSpeedDialPriority(items.get(i), i);
        }
    }

    /**
     * Deletes every download row in one transaction. It returns true only when at least one row
     * was removed; an empty table returns false and is logged, yet the transaction still commits.
     */
    boolean deleteAllDownloads() {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // This must be greater than 0 when success
            int deletedRows = db.delete(Download.TABLE_NAME, null, null);
            result = true;
            if (deletedRows <= 0) {
                result = false;
                ErrorLogger.logError("delete download item error... result : %s", deletedRows);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    /**
     * Runs count(*) on the Download table. It returns true when the count is above zero, and false
     * when the table is empty or the query fails.
     */
    boolean hasDownloads() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        boolean result = false;
        try {
            String count = "SELECT count(*) FROM " + Download.TABLE_NAME;
            cursor = db.rawQuery(count, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            result = false;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up rows whose name equals the argument, passed as a bound parameter. Any match makes
     * the result true.
     */
    boolean hasDownloadName(final String name) {
        String sql = "SELECT * FROM " + Download.TABLE_NAME +
                " WHERE " + Download.COLUMN_NAME_NAME + "=?";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        if (cursor == null) {
            return false;
        }
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Loads every download and groups them by exact start time into DownloadGroupData objects.
     * Group order follows the order in which each start time is first met. It returns null when
     * the table is empty or an error occurs.
     */
    List<DownloadGroupData> getDownloadGroups() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<DownloadGroupData> downloadGroupList = null;
        try {
            db = getWritableDatabase();
            // A write transaction is opened around this read, but it is never marked successful,
            // so the finally block ends it with a rollback.
            db.beginTransaction();
            String[] columns = new String[]{
                    Download.COLUMN_NAME_ID,
                    Download.COLUMN_NAME_DIR,
                    Download.COLUMN_NAME_NAME,
                    Download.COLUMN_NAME_URL,
                    Download.COLUMN_NAME_SIZE,
                    Download.COLUMN_NAME_START,
                    Download.COLUMN_NAME_END,
                    Download.COLUMN_NAME_PROGRESS,
                    Download.COLUMN_NAME_MIMETYPE,
                    Download.COLUMN_NAME_DM_ID
            };
            StringBuilder selection = new StringBuilder();
            // The empty selection string means no WHERE clause, and no ORDER BY is given, so rows
            // arrive in whatever order SQLite returns them.
            cursor = db.query(Download.TABLE_NAME, columns, selection.toString(), null, null, null, null);

            // The list is created only when a first row exists, so callers must handle null for an
            // empty table.
            if (cursor.moveToFirst()) {
                downloadGroupList = new ArrayList<>();
                do {
                    // Column indexes follow the columns array exactly; changing that array
                    // requires updating these positions.
                    int id = cursor.getInt(0);
                    int is_internal = cursor.getInt(1);
                    String name = cursor.getString(2);
                    String url = cursor.getString(3);
                    String size = cursor.getString(4);
                    long start_date = cursor.getLong(5);
                    long end_date = cursor.getLong(6);
                    int progress = cursor.getInt(7);
                    String mime_type = cursor.getString(8);
                    long dm_id = cursor.getLong(9);
                    boolean internal = is_internal == 1;

                    DownloadInfo info = DownloadInfo.newBuilder()
                            .setId(id)
                            .setInternal(internal)
                            .setStartTime(start_date)
                            .setEndTime(end_date)
                            .setFileName(name)
                            .setUrl(url)
                            .setTotalSize(size)
                            .setStatus(DownloadStatus.findById(progress))
                            .setMimeType(mime_type)
                            .setDownloadManagerId(dm_id)
                            .build();

                    // grouping by start date
                    DownloadGroupData group = null;
                    // Linear search for a group with an identical startDate value. Example: rows
                    // starting at 1000, 2000 and 1000 produce two groups, the first holding two
                    // items. Times that differ by even 1 millisecond are kept apart.
                    for (DownloadGroupData d : downloadGroupList) {
                        if (d.getDate() == start_date) {
                            group = d;
                            break;
                        }
                    }
                    if (group == null) {
                        List<DownloadInfo> downloadList = new ArrayList<>();
                        downloadList.add(info);
                        group = new DownloadGroupData(start_date, downloadList);
                        downloadGroupList.add(group);
                    } else {
                        int i = 0;
                        int len = group.getDailyData().size();
                        for (; i < len; i++) {
                            if (group.getDailyData().get(i).getEndTime() < start_date) {
                                break;
                            }
                        }
                        // The new item goes to the end of the group's list, so each group keeps
                        // cursor order.
                        group.getDailyData().add(info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure discards partial results, so callers see null rather than an incomplete
            // list.
            downloadGroupList = null;
            ErrorLogger.logException(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ce) {
                ErrorLogger.logException(ce);
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return downloadGroupList;
    }

    /**
     * Returns the download with the given _id, or null when no row matches or the query fails.
     */
    DownloadInfo getDownload(long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DownloadInfo info = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String[] columns = new String[]{
                    Download.COLUMN_NAME_ID,
                    Download.COLUMN_NAME_DIR,
                    Download.COLUMN_NAME_NAME,
                    Download.COLUMN_NAME_URL,
                    Download.COLUMN_NAME_SIZE,
                    Download.COLUMN_NAME_START,
                    Download.COLUMN_NAME_END,
                    Download.COLUMN_NAME_PROGRESS,
                    Download.COLUMN_NAME_MIMETYPE,
                    Download.COLUMN_NAME_DM_ID
            };
            // The id is quoted as text, but SQLite applies the INTEGER column's affinity to the
            // literal during comparison, so it still matches numerically.
            String selection = Download.COLUMN_NAME_ID + " = '" + id + "'";
            cursor = db.query(Download.TABLE_NAME, columns, selection, null, null, null, null);

            // Only the first row is read; _id is the primary key, so at most one can match.
            if (cursor.moveToFirst()) {
                int database_id = cursor.getInt(0);
                int is_internal = cursor.getInt(1);
                String name = cursor.getString(2);
                String url = cursor.getString(3);
                String size = cursor.getString(4);
                long start_date = cursor.getLong(5);
                long end_date = cursor.getLong(6);
                int progress = cursor.getInt(7);
                String mime_type = cursor.getString(8);
                long dm_id = cursor.getLong(9);
                boolean internal = is_internal == 1;

                info = DownloadInfo.newBuilder()
                        .setId(database_id)
                        .setInternal(internal)
                        .setStartTime(start_date)
                        .setEndTime(end_date)
                        .setFileName(name)
                        .setUrl(url)
                        .setTotalSize(size)
                        .setStatus(DownloadStatus.findById(progress))
                        .setMimeType(mime_type)
                        .setDownloadManagerId(dm_id)
                        .build();
            }
        } catch (Exception e) {
            info = null;
            ErrorLogger.logException(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ce) {
                ErrorLogger.logException(ce);
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
        return info;
    }

    /**
     * Same mapping as getDownload, but it matches on the download manager id and returns the first
     * matching row. Errors are reported through logHandled instead of logException.
     */
    DownloadInfo getDownloadByMgrId(long dmId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DownloadInfo info = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String[] columns = new String[]{
                    Download.COLUMN_NAME_ID,
                    Download.COLUMN_NAME_DIR,
                    Download.COLUMN_NAME_NAME,
                    Download.COLUMN_NAME_URL,
                    Download.COLUMN_NAME_SIZE,
                    Download.COLUMN_NAME_START,
                    Download.COLUMN_NAME_END,
                    Download.COLUMN_NAME_PROGRESS,
                    Download.COLUMN_NAME_MIMETYPE,
                    Download.COLUMN_NAME_DM_ID
            };
            // The column defaults to -1, so passing -1 matches the first row that never received a
            // download manager id.
            String selection = Download.COLUMN_NAME_DM_ID + " = '" + dmId + "'";
            cursor = db.query(Download.TABLE_NAME, columns, selection, null, null, null, null);

            if (cursor.moveToFirst()) {
                int database_id = cursor.getInt(0);
                int is_internal = cursor.getInt(1);
                String name = cursor.getString(2);
                String url = cursor.getString(3);
                String size = cursor.getString(4);
                long start_date = cursor.getLong(5);
                long end_date = cursor.getLong(6);
                int progress = cursor.getInt(7);
                String mime_type = cursor.getString(8);
                long dm_id = cursor.getLong(9);
                boolean internal = is_internal == 1;

                info = DownloadInfo.newBuilder()
                        .setId(database_id)
                        .setInternal(internal)
                        .setStartTime(start_date)
                        .setEndTime(end_date)
                        .setFileName(name)
                        .setUrl(url)
                        .setTotalSize(size)
                        .setStatus(DownloadStatus.findById(progress))
                        .setMimeType(mime_type)
                        .setDownloadManagerId(dm_id)
                        .build();
            }
        } catch (Exception e) {
            ErrorLogger.logHandled(e);
            info = null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logHandled(e);
            }
        }
        return info;
    }

    /**
     * Returns the downloads with the given status, or every row for DOWNLOAD_NONE. The result is
     * empty when nothing matches and null when an error occurs.
     */
    List<DownloadInfo> getDownloadsByStatus(DownloadStatus status) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<DownloadInfo> downloadList = new ArrayList<>();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // mimetype is not selected here, so downloadMgrId sits at index 8 and the built
            // DownloadInfo carries no MIME type.
            String[] columns = new String[]{
                    Download.COLUMN_NAME_ID,
                    Download.COLUMN_NAME_DIR,
                    Download.COLUMN_NAME_NAME,
                    Download.COLUMN_NAME_URL,
                    Download.COLUMN_NAME_SIZE,
                    Download.COLUMN_NAME_START,
                    Download.COLUMN_NAME_END,
                    Download.COLUMN_NAME_PROGRESS,
                    Download.COLUMN_NAME_DM_ID
            };
            StringBuilder selection = new StringBuilder();
            // DOWNLOAD_NONE leaves the selection empty, which selects every row instead of rows
            // whose progress equals that status id.
            if (status != DownloadStatus.DOWNLOAD_NONE) {
                selection.append(Download.COLUMN_NAME_PROGRESS)
                        .append(" = '")
                        .append(status.getId())
                        .append("'");
            }
            cursor = db.query(Download.TABLE_NAME, columns, selection.toString(), null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    int database_id = cursor.getInt(0);
                    int is_internal = cursor.getInt(1);
                    String name = cursor.getString(2);
                    String url = cursor.getString(3);
                    String size = cursor.getString(4);
                    long start_date = cursor.getLong(5);
                    long end_date = cursor.getLong(6);
                    int progress = cursor.getInt(7);
                    long dm_id = cursor.getLong(8);
                    boolean internal = is_internal == 1;

                    DownloadInfo info = DownloadInfo.newBuilder()
                            .setId(database_id)
                            .setInternal(internal)
                            .setStartTime(start_date)
                            .setEndTime(end_date)
                            .setFileName(name)
                            .setUrl(url)
                            .setTotalSize(size)
                            .setStatus(DownloadStatus.findById(progress))
                            .setDownloadManagerId(dm_id)
                            .build();

                    downloadList.add(info);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // An error turns the result into null, unlike the empty list returned when nothing
            // matches.
            downloadList = null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ce) {
                ErrorLogger.logException(ce);
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }
        return downloadList;
    }

    /**
     * Deletes the row with the given _id. Exactly one deleted row is expected; any other count is
     * logged, but the transaction still commits.
     */
    void deleteDownload(long id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            String selection = Download.COLUMN_NAME_ID + "='" + id + "'";
            // This must be 1 when success
            int result = db.delete(Download.TABLE_NAME, selection, null);
            if (result != 1) {
                ErrorLogger.logError("delete download item error... result : %s, id : %s", result, id);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Inserts a download row built from info, with the start time taken from currentTime rather
     * than from info. Failures are logged, not reported to the caller.
     */
    void insertDownload(DownloadInfo info, long currentTime) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_DIR, info.getInternal());
            values.put(Download.COLUMN_NAME_NAME, info.getFileName());
            values.put(Download.COLUMN_NAME_URL, info.getUrl());
            // The size is taken from getTotalSizeBytes and stored in the TEXT size column.
            values.put(Download.COLUMN_NAME_SIZE, info.getTotalSizeBytes());
            values.put(Download.COLUMN_NAME_START, currentTime);
            values.put(Download.COLUMN_NAME_END, info.getEndTime());
            values.put(Download.COLUMN_NAME_PROGRESS, info.getStatus().getId());
            values.put(Download.COLUMN_NAME_MIMETYPE, info.getMimeType());
            values.put(Download.COLUMN_NAME_DM_ID, info.getDownloadManagerId());
            // The values are prepared before the transaction starts, so an exception while reading
            // info never leaves a transaction open.
            db.beginTransaction();
            long result = db.insert(Download.TABLE_NAME, null, values);
            // insert returns -1 instead of throwing on constraint failures, for example a file
            // name that already exists under the UNIQUE name column.
            if (result == -1) {
                ErrorLogger.log("Insert Download data sql error. it's maybe exists already : %s", values.toString());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logError("Insert download item data Exception : %s", e.toString());
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Same insert as insertDownload, but it returns the new row id. The result is -1 when SQLite
     * rejects the row or an exception occurs.
     */
    long insertDownloadAndGetId(DownloadInfo info, long currentTime) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_DIR, info.getInternal());
            values.put(Download.COLUMN_NAME_NAME, info.getFileName());
            values.put(Download.COLUMN_NAME_URL, info.getUrl());
            values.put(Download.COLUMN_NAME_SIZE, info.getTotalSizeBytes());
            values.put(Download.COLUMN_NAME_START, currentTime);
            values.put(Download.COLUMN_NAME_END, info.getEndTime());
            values.put(Download.COLUMN_NAME_PROGRESS, info.getStatus().getId());
            values.put(Download.COLUMN_NAME_MIMETYPE, info.getMimeType());
            values.put(Download.COLUMN_NAME_DM_ID, info.getDownloadManagerId());
            db.beginTransaction();
            result = db.insert(Download.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = -1;
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    /**
     * Sets the download manager id for the row with the given _id. A zero row count, meaning no
     * such id, is logged and the commit still happens.
     */
    void updateDownloadMgrId(long id, long new_dm_id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_DM_ID, new_dm_id);
            int result = db.update(Download.TABLE_NAME, values, Download.PRIMARY_KEY_WHERE_CLAUSE, new String[]{String.valueOf(id)});
            if (result < 1) {
                ErrorLogger.log("update failed.maybe id not found... id : %s", id);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Stores size as its decimal string, matching the TEXT column. Example: 1048576 is written as
     * "1048576".
     */
    void updateDownloadSize(long id, long size) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_SIZE, String.valueOf(size));
            String condition = Download.COLUMN_NAME_ID + "='" + id + "'";
            int result = db.update(Download.TABLE_NAME, values, condition, null);
            if (result < 1) {
                ErrorLogger.log("update failed.maybe id not found... id : " + id + ". value to " + size);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Always updates the status. end and start use -1 to mean "leave unchanged". Example: (7,
     * status, -1, 5000) writes progress and startDate = 5000 for row 7 and keeps endDate.
     */
    void updateDownloadProgress(long id, DownloadStatus status, long end, long start) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_PROGRESS, status.getId());
            if (end != -1) {
                values.put(Download.COLUMN_NAME_END, end);
            }
            if (start != -1) {
                values.put(Download.COLUMN_NAME_START, start);
            }
            int result = db.update(Download.TABLE_NAME, values, Download.PRIMARY_KEY_WHERE_CLAUSE, new String[]{String.valueOf(id)});
            if (result < 1) {
                ErrorLogger.log("update failed.maybe id not found... id : " + id + ". value to " + status);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logError("Update exists field error: %s", e.getMessage());
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * Renames the row with the given _id without checking the affected row count. A name already
     * used by another row violates UNIQUE, so update throws, the exception is logged, and nothing
     * is committed.
     */
    void updateDownloadName(long id, String name) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(Download.COLUMN_NAME_NAME, name);
            String condition = Download.COLUMN_NAME_ID + "='" + id + "'";
            db.update(Download.TABLE_NAME, values, condition, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

}
