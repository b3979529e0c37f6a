/*
 * Saves search words as rows in a content-provider table and reads them back as suggestion items.
 * addWord inserts a row with the word and the current time in epoch millis, then calls
 * notifyFrequentWord, then trims the table. The notification step runs after the insert so the
 * repeat count includes the new row. Trimming deletes the single lowest-_id row whenever the row
 * count exceeds 100. getWords, removeWord and clearAll read or delete rows in the same table
 * through the one shared URI.
 */
package jp.co.weltalin.android.ybrowser.search.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.ybrowser.notification.suggest_widget.SuggestWidgetNotifier;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.search.QueryUtils;
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem;
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker;

public class SearchHistory {

    /**
     * Table URI shared by every read, insert and delete in this class; the trimming query adds one
     * path segment to it.
     */
    private static final Uri historyUri = Uri.parse("content://jp.co.weltalin.android.ybrowser.yja/DB_DATA/SEARCH_HISTORY");

    public static void addWord(
            @NonNull Context context,
            String word
    ) {

        AppPreferences prefs = new AppPreferences(context);

        // Nothing is stored when the history preference is off or the word is null or empty, so no
        // notification or trimming happens either.
        if (
                ! prefs.isSaveSearchHistoryEnabled()
                ||
                TextUtils.isEmpty(word)
        ) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return;
        }

        Time now = new Time();
        now.setToNow();

        ContentValues values = new ContentValues();

        values.put("word", word);
        values.put("time", now.toMillis(false));

        // A null result means no row was added, so the method returns before the repeat check and
        // the trimming.
        Uri result = resolver.insert(historyUri, values);

        if (result == null) {
            return;
        }

        notifyFrequentWord(context, prefs, word);

        long count = QueryUtils.countRows(context, historyUri, null, null);

        // Only one row is removed per call. For example, 101 rows lose the oldest and drop back to
        // 100.
        if (count > 100L) {
            Uri limitUri = historyUri.buildUpon().appendPath("1").build();

            // 古い順に並べる
            Cursor cursor = resolver.query(
                    limitUri,
                    new String[]{ "_id" },
                    null,
                    null,
                    "_id"
            );

            if (cursor == null) {
                return;
            }

            // Rows come back sorted by _id ascending, so the first row is the lowest _id. That row
            // is then deleted by its _id, read as an int.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // 一番古いレコードを削除
                resolver.delete(
                        historyUri,
                        "_id=?",
                        new String[]{Integer.toString(cursor.getInt(0))}
                );
            }

            cursor.close();
        }
    }

    public static void clearAll(@NonNull Context context) {

        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return;
        }

        resolver.delete(historyUri, null, null);
    }


    /**
     * Deletes every row whose word equals the argument exactly. It returns true even when nothing
     * matched, and false only when the provider throws IllegalArgumentException.
     */
    private static boolean deleteWord(
            ContentResolver resolver,
            String word
    ) {

        String[] args = new String[] { word };

        try {
            resolver.delete(historyUri, "word=?", args);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean removeWord(
            @NonNull
            Context context,
            String word
    ) {

        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return false;
        }

        return deleteWord(resolver, word);
    }

    public static List<SuggestItem> getWords(@NonNull Context context) {

        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return Collections.emptyList();
        }

        // The projection asks for distinct words, ordered by _id descending so the newest words
        // come first.
        Cursor cursor = resolver.query(
                historyUri,
                new String[] { "DISTINCT word" },
                null,
                null,
                "_id DESC"
        );

        if (cursor == null) {
            return Collections.emptyList();
        }

        // Sized to the cursor's row count so the list doesn't grow while it is filled.
        List<SuggestItem> list = new ArrayList<>( cursor.getCount() );

        try {

            if (cursor.moveToFirst()) {

                int pos = cursor.getColumnIndexOrThrow("word");

                do {
                    list.add(
                            new SearchHistorySuggestion(cursor.getString(pos))
                    );
                } while (cursor.moveToNext());

            }

        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
            cursor.close();
        }

        return list;
    }

    /**
     * Shows the widget suggestion at most once. It is skipped when a search widget already exists
     * or the preference records an earlier notification.
     */
    private static void notifyFrequentWord(
            @NonNull Context context,
            @NonNull AppPreferences prefs,
            String word
    ) {

        if (AppWidgetChecker.INSTANCE.hasSearchWidget(context)) {
            return;
        }

        if (prefs.isSuggestSearchWidgetNotification()) {
            // 既に通知済みの場合は処理を実行しない
            return;
        }

        String selection = "word=?";
        String[] selectionArgs = new String[]{ word };

        long repeat = QueryUtils.countRows(context, historyUri, selection, selectionArgs);

        // For example, the third save of the same word makes the count 3 and triggers the
        // notification. Marking the preference first makes later calls return early.
        if (repeat >= 3L) {
            // ウィジェットが追加されていない場合は通知を出す
            prefs.markSuggestSearchWidgetNotification();

            SuggestWidgetNotifier notifier = new SuggestWidgetNotifier(context);
            notifier.showNotification(word);
        }
    }

}
