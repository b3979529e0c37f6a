/*
 * Counts the rows that a content URI reports for a selection by querying with a single count(*)
 * column and reading it from the first row. It returns -1 when there is no resolver, when there is
 * no cursor, or when the cursor does not hold exactly one row, and it logs the last two cases.
 */
package jp.co.weltalin.android.ybrowser.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class QueryUtils {

    public static long countRows(Context context, Uri uri, String selection, String[] selectionArgs) {
        YJAStrictMode.check();

        String[] projection = new String[]{"count(*)"};

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return -1;
        }

        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            ErrorLogger.log("cursor == null");
            return -1;
        } else if (cursor.getCount() != 1) {
            ErrorLogger.log("cursor count != 1 : %d", cursor.getCount());
            cursor.close();
            return -1;
        }

        // A fresh cursor sits before its first row, so it must be moved before getInt can read the
        // count.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
