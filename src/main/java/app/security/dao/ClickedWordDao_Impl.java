/*
 * Stores and reads ClickedWord rows in the clicked_words table through Room. The constructor
 * builds one insertion adapter that both insert methods share. Each insert method wraps its write
 * in a transaction that commits only when every row went in. getAll runs a plain query and maps
 * each cursor row, by column name, into a ClickedWord.
 */
package app.security.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.security.ClickedWord;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link ClickedWordDao}, written in the shape room-compiler generates,
 * over the clicked_words table of AppDatabase_Impl.
 */
public final class ClickedWordDao_Impl implements ClickedWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClickedWord> __insertionAdapterOfClickedWord;

  public ClickedWordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClickedWord = new EntityInsertionAdapter<ClickedWord>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new word with id 0 gets its key from SQLite. OR
        // ABORT makes a key clash throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `clicked_words` (`id`,`word`,`time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClickedWord entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getWord());
        stmt.bindLong(3, entity.getTime());
      }
    };
  }

  @Override
  public void insert(final ClickedWord word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClickedWord.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final ClickedWord... words) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array goes in one transaction. With words a, b and c where b clashes on its key,
      // the throw skips the commit and a is rolled back too. An empty array commits nothing.
      __insertionAdapterOfClickedWord.insert(words);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ClickedWord> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clicked_words", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<ClickedWord> _result = new ArrayList<ClickedWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ClickedWord(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfWord),
            _cursor.getLong(_cursorIndexOfTime)));
      }
      return _result;
    } finally {
      // The query object comes from Room's shared pool, so this finally block must close the
      // cursor and release the statement even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
