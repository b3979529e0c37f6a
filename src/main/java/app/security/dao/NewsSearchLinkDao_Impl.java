/*
 * Stores news search links (shannonId, word, url, timestamp) in news_search_link through Room.
 * Inserts share one insertion adapter and run in a transaction. delete reuses one compiled DELETE
 * statement held in a SharedSQLiteStatement, and count reads a single aggregate value. The three
 * list reads bind their arguments and hand the pooled query to the private query helper, which
 * maps every row to a NewsSearchLink and releases the statement.
 */
package app.security.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.security.NewsSearchLink;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link NewsSearchLinkDao}, written in the shape room-compiler
 * generates, over the news_search_link table of AppDatabase_Impl.
 */
public final class NewsSearchLinkDao_Impl implements NewsSearchLinkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewsSearchLink> __insertionAdapterOfNewsSearchLink;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public NewsSearchLinkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsSearchLink = new EntityInsertionAdapter<NewsSearchLink>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 is stored as NULL so SQLite picks the key. A clash on the key aborts and
        // throws, which rolls back the whole insert call.
        return "INSERT OR ABORT INTO `news_search_link` (`id`,`shannonId`,`word`,`url`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NewsSearchLink entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getShannonId());
        stmt.bindString(3, entity.getWord());
        stmt.bindString(4, entity.getUrl());
        stmt.bindLong(5, entity.getTimestamp());
      }
    };
    // This statement is compiled once and reused across delete calls. acquire hands out the cached
    // statement when it is free, and release returns it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM news_search_link WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final NewsSearchLink... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsSearchLink.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction starts. The outer finally returns the statement even
    // when the delete throws, and an id with no row deletes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM news_search_link", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns one row, so the 0 fallback only applies to an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsSearchLink> findAllAsc() {
    // Because of the id tiebreak, this list and findAllDesc are exact mirrors of each other.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM news_search_link ORDER BY timestamp ASC, id ASC", 0));
  }

  @Override
  public List<NewsSearchLink> findAllDesc() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM news_search_link ORDER BY timestamp DESC, id DESC", 0));
  }

  @Override
  public List<NewsSearchLink> findByShannonId(final String shannonId) {
    // shannonId is bound as a parameter, so its text never becomes part of the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM news_search_link WHERE shannonId = ?", 1);
    _statement.bindString(1, shannonId);
    return query(_statement);
  }

  /**
   * Takes ownership of the statement and releases it in finally, so callers pass a freshly
   * acquired one and must not reuse it.
   */
  private List<NewsSearchLink> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShannonId = CursorUtil.getColumnIndexOrThrow(_cursor, "shannonId");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<NewsSearchLink> _result = new ArrayList<NewsSearchLink>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new NewsSearchLink(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfShannonId),
            _cursor.getString(_cursorIndexOfWord), _cursor.getString(_cursorIndexOfUrl),
            _cursor.getLong(_cursorIndexOfTimestamp)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
