/*
 * Keeps the SQLite file yjadata.db at schema version 31 with two tables: GENERIC holds key/value
 * text pairs indexed on key, and SEARCH_HISTORY holds word/time rows. The query, insert, update
 * and delete wrappers open the database, run one statement and swallow any exception, returning
 * null, -1 or 0 in its place. Every public method is synchronized on the helper, so calls from
 * different threads run one at a time. An upgrade from below version 31 rebuilds SEARCH_HISTORY
 * and keeps its rows, while any other upgrade drops both tables and recreates them empty.
 */
package jp.co.weltalin.android.ybrowser.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

class SearchDatabaseHelper extends SQLiteOpenHelper {

    SearchDatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade with the stored
        // version on an existing file.
        super(context, "yjadata.db", null, 31);
    }

    /**
     * The old table is renamed first because the new schema reuses its name. Only word and time
     * are copied, so the copied rows get fresh _id values from AUTOINCREMENT and any other old
     * columns are dropped along with the temporary table.
     */
    private synchronized void migrateSearchHistory(SQLiteDatabase db) {
        String sql;

        sql = String.format("ALTER TABLE %s RENAME TO %s", "SEARCH_HISTORY",
                "SEARCH_HISTORY_TEMP") + ";";
        db.execSQL(sql);

        createSearchHistoryTable(db);

        sql = String.format(" INSERT INTO %s (%s, %s)", "SEARCH_HISTORY",
                "word", "time");
        sql = sql + String.format(" SELECT %s, %s FROM %s", "word",
                "time", "SEARCH_HISTORY_TEMP") + ";";
        db.execSQL(sql);

        sql = String.format(" DROP TABLE IF EXISTS %s", "SEARCH_HISTORY_TEMP") + ";";
        db.execSQL(sql);
    }

    /**
     * The statement has no IF NOT EXISTS, so it throws when SEARCH_HISTORY already exists, and it
     * adds no index itself.
     */
    private void createSearchHistoryTable(SQLiteDatabase db) {
        String sql = String.format(" CREATE TABLE %s (", "SEARCH_HISTORY");
        sql = sql + String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT", "_id");
        sql = sql + String.format(", %s %s", "word", "TEXT");
        sql = sql + String.format(", %s %s", "time", "INTEGER");
        sql = sql + ");";
        db.execSQL(sql);
    }

    private void createGenericTable(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE %s (", "GENERIC");
        sql = sql + String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT", "_id");
        sql = sql + String.format(", %s %s", "key", "TEXT");
        sql = sql + String.format(", %s %s", "value", "TEXT");
        sql = sql + ");";
        db.execSQL(sql);

        sql = "CREATE INDEX GENERIC_index ON GENERIC(key);";
        db.execSQL(sql);
    }

    /**
     * Used by onCreate, so a fresh database gets SEARCH_HISTORY together with its index on word.
     */
    private synchronized void createSearchHistoryIndex(SQLiteDatabase db) {
        createSearchHistoryTable(db);

        String sql = "CREATE INDEX SEARCH_HISTORY_index ON SEARCH_HISTORY(word);";
        db.execSQL(sql);
    }

    /**
     * Returns a cursor that the caller must close, or null when the database cannot be opened or
     * the query throws. The limit string goes straight into the SQL LIMIT, and null means no
     * limit.
     */
    public synchronized Cursor queryTable(String table, String[] select, String where,
                                          String[] args, String order, String limit) {
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        try {
            return db.query(table, select, where, args, null, null, order, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both a failure and an update that matches no rows return 0.
     */
    public synchronized int updateRows(String table, ContentValues values, String where,
                                       String[] args) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }

        try {
            return db.update(table, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        createGenericTable(db);
        createSearchHistoryIndex(db);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 31) {
            migrateSearchHistory(db);
        } else {
            dropTables(db);
            onCreate(db);
        }
    }

    /**
     * Returns the count of deleted rows, or 0 on any failure.
     */
    public synchronized int deleteRows(String table, String where,
                                       String[] args) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }

        try {
            return db.delete(table, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Package-private so the provider can wipe both tables and then call onCreate to rebuild them.
     */
    synchronized void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS GENERIC;");
        db.execSQL("DROP TABLE IF EXISTS SEARCH_HISTORY;");
    }

    /**
     * Returns the new row id; -1 covers both a database that cannot be opened and a failed insert,
     * which matches SQLiteDatabase.insert's own failure value.
     */
    public synchronized long insertRow(String table, ContentValues values) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }

        try {
            return db.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
