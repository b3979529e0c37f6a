/*
 * Exposes the search database tables through content URIs of the form prefix/table, optionally
 * followed by a numeric limit. The three data prefixes are handled the same way: the second path
 * segment names the table, and the third is used only by query as a row limit. DELETE_ALL/DUMMY
 * wipes both tables and recreates them. One SearchDatabaseHelper is created in onCreate and shared
 * by every call. getType returns null for every URI.
 */
package jp.co.weltalin.android.ybrowser.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.List;

public class YJAProvider extends ContentProvider {

    private static final int DELETE_ALL = 101;

    private static final int SUBQUERY_HOME = 1;
    private static final int SUBQUERY_HOME_DATA = 2;
    private static final int QUERY_DATA = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SearchDatabaseHelper databaseHelper = null;

    static {
        // In UriMatcher patterns, * matches any one segment (the table name) and # matches a
        // numeric segment (the limit).
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_HOME/*", SUBQUERY_HOME);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_HOME/*/#", SUBQUERY_HOME);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_HOME_DATA/*", SUBQUERY_HOME_DATA);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_HOME_DATA/*/#", SUBQUERY_HOME_DATA);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_DATA/*", QUERY_DATA);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DB_DATA/*/#", QUERY_DATA);
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.yja", "DELETE_ALL/DUMMY", DELETE_ALL);
    }

    public YJAProvider() {
    }

    /**
     * Returns the table and the limit. For example, DB_DATA/GENERIC/20 gives GENERIC and 20, and
     * DELETE_ALL/DUMMY gives DUMMY and null. Each operation calls this before matching, so a path
     * with fewer than two segments throws "Bad URI" whether or not it would match.
     */
    private static String[] parseUriSegments(Uri uri) {
        String type;
        String limit;

        List<String> segments = uri.getPathSegments();

        if (segments.size() < 2) {
            throw new IllegalArgumentException("Bad URI: " + uri.toString());
        }

        type = segments.get(1);
        if (segments.size() > 2) {
            limit = segments.get(2);
        } else {
            limit = null;
        }

        return new String[]{type, limit};
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] segments = parseUriSegments(uri);
        int result = 0;

        SearchDatabaseHelper helper = databaseHelper;

        switch (uriMatcher.match(uri)) {
            case SUBQUERY_HOME:
            case SUBQUERY_HOME_DATA:
            case QUERY_DATA:
                result = helper.deleteRows(segments[0], selection, selectionArgs);
                break;
            // Drops both tables and recreates them empty, and reports 1 no matter how many rows
            // were removed.
            case DELETE_ALL:
                SQLiteDatabase db = helper.getWritableDatabase();
                helper.dropTables(db);
                helper.onCreate(db);
                result = 1;
                break;
            default:
                throw new IllegalArgumentException(uri.toString());
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * On success this returns the URI it was given, not one carrying the new row id. It returns
     * null when the helper reports -1, and DELETE_ALL is rejected here.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] segments = parseUriSegments(uri);
        long insertResult;

        switch (uriMatcher.match(uri)) {
            case SUBQUERY_HOME:
            case SUBQUERY_HOME_DATA:
            case QUERY_DATA:
                insertResult = databaseHelper.insertRow(segments[0], values);
                if (insertResult == -1) {
                    return null;
                }
                break;
            default:
                throw new IllegalArgumentException(uri.toString());

        }

        return uri;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new SearchDatabaseHelper(getContext());
        return true;
    }

    /**
     * A null limit segment means no LIMIT clause. A null cursor comes back when the helper fails
     * or when a SQLiteException is caught here.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String[] segments = parseUriSegments(uri);

        try {
            Cursor cursor;
            switch (uriMatcher.match(uri)) {
                case SUBQUERY_HOME:
                case SUBQUERY_HOME_DATA:
                case QUERY_DATA:
                    cursor = databaseHelper.queryTable(segments[0], projection, selection,
                            selectionArgs, sortOrder, segments[1]);
                    break;
                default:
                    throw new IllegalArgumentException(uri.toString());
            }

            return cursor;
        } catch (SQLiteException e) {
            // A missing table triggers a rebuild of both tables, which discards their rows. The
            // query itself is not retried.
            if (e.getMessage().contains("no such table")) {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                databaseHelper.dropTables(db);
                databaseHelper.onCreate(db);
            }

            return null;
        }
    }

    /**
     * Returns the helper's updated-row count, which is 0 both on failure and when no rows match.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String[] segments = parseUriSegments(uri);
        int updateRows;

        switch (uriMatcher.match(uri)) {
            case SUBQUERY_HOME:
            case SUBQUERY_HOME_DATA:
            case QUERY_DATA:
                updateRows = databaseHelper.updateRows(segments[0], values,
                        selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(uri.toString());
        }

        return updateRows;
    }
}
