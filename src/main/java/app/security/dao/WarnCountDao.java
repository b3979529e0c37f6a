/*
 * Holds the Room access code shared by the warning-count DAOs, parameterised by a table name and
 * by three hooks each subclass supplies. The constructor builds an upsertion adapter whose INSERT
 * and UPDATE bind values through idOf and countOf. Every read ends in rawQuery, which builds items
 * through create. Subclasses only pass their table name and the mapping to their entity type.
 */
package app.security.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The part that room-compiler would generate three times for the warning-count tables
 * (security_warn_ssl, security_warn_illegal, security_warn_inappropriate): each row is a scan
 * day's id and a count.
 */
abstract class WarnCountDao<T> {
  private final RoomDatabase __db;

  /**
   * The table name is spliced into every SQL string, because table names cannot be bound
   * parameters; each subclass passes a fixed name.
   */
  private final String table;

  private final EntityUpsertionAdapter<T> __upsertionAdapter;

  WarnCountDao(final RoomDatabase __db, final String table) {
    this.__db = __db;
    this.table = table;
    this.__upsertionAdapter = new EntityUpsertionAdapter<T>(new EntityInsertionAdapter<T>(__db) {
      @Override
      protected String createQuery() {
        // There is no nullif here: the id is the scan's id and is stored as given, even 0. On a
        // unique clash the adapter runs the UPDATE below, which replaces the count.
        return "INSERT INTO `" + table + "` (`id`,`count`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, T entity) {
        stmt.bindLong(1, idOf(entity));
        stmt.bindLong(2, countOf(entity));
      }
    }, new EntityDeletionOrUpdateAdapter<T>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `" + table + "` SET `id` = ?,`count` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, T entity) {
        stmt.bindLong(1, idOf(entity));
        stmt.bindLong(2, countOf(entity));
        // The id fills both SET and WHERE, so only count changes.
        stmt.bindLong(3, idOf(entity));
      }
    });
  }

  abstract int idOf(T item);

  abstract int countOf(T item);

  abstract T create(int id, int count);

  public List<T> getAll() {
    return rawQuery(RoomSQLiteQuery.acquire("SELECT * FROM `" + table + "`", 0));
  }

  public List<T> findByScanId(final int scanId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `" + table + "` WHERE id = ?", 1);
    _statement.bindLong(1, scanId);
    return rawQuery(_statement);
  }

  /** Reads the rows a query gives; a column the query leaves out reads as 0. */
  public List<T> rawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // For example, SELECT id FROM security_warn_ssl gives an index of -1 for count, and every
      // item built from it has count 0.
      final int _cursorIndexOfId = _cursor.getColumnIndex("id");
      final int _cursorIndexOfCount = _cursor.getColumnIndex("count");
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(create(_cursorIndexOfId == -1 ? 0 : _cursor.getInt(_cursorIndexOfId),
            _cursorIndexOfCount == -1 ? 0 : _cursor.getInt(_cursorIndexOfCount)));
      }
      return _result;
    } finally {
      _cursor.close();
      // Only Room's pooled queries go back to the pool; other SupportSQLiteQuery objects stay with
      // the caller.
      if (query instanceof RoomSQLiteQuery) {
        ((RoomSQLiteQuery) query).release();
      }
    }
  }

  public void upsert(final T item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One item is written in one transaction. A constraint failure other than a unique clash is
      // rethrown, and the write rolls back.
      __upsertionAdapter.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
