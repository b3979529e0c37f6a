/*
 * Reads and writes security_scan rows (id, count, yyyymmdd) through Room. Writes go through an
 * upsertion adapter that pairs an INSERT with an UPDATE by id. upsert forwards to upsertAll, so
 * both run in one transaction. Every read, including getAll and findByDate, ends in rawQuery,
 * which looks columns up by name and tolerates missing ones.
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
import app.security.SecurityScan;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link SecurityScanDataSource}, written in the shape room-compiler
 * generates, over the security_scan table of AppDatabase_Impl. An upsert updates the day's row in
 * place, so the warning rows that hang on its id stay.
 */
public final class SecurityScanDao implements SecurityScanDataSource {
  private final RoomDatabase __db;

  private final EntityUpsertionAdapter<SecurityScan> __upsertionAdapterOfSecurityScan;

  public SecurityScanDao(RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfSecurityScan = new EntityUpsertionAdapter<SecurityScan>(new EntityInsertionAdapter<SecurityScan>(__db) {
      @Override
      protected String createQuery() {
        // A plain INSERT aborts on a conflict. Room's upsertion adapter catches a unique or
        // primary-key failure and runs the UPDATE below instead, so an existing id gets its count
        // and date overwritten. An id of 0 is inserted as NULL and gets a new key.
        return "INSERT INTO `security_scan` (`id`,`count`,`yyyymmdd`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecurityScan entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCount());
        stmt.bindString(3, entity.getYyyymmdd());
      }
    }, new EntityDeletionOrUpdateAdapter<SecurityScan>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `security_scan` SET `id` = ?,`count` = ?,`yyyymmdd` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SecurityScan entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCount());
        stmt.bindString(3, entity.getYyyymmdd());
        // The id is bound twice, once as the new value and once in WHERE, so the row keeps its id.
        stmt.bindLong(4, entity.getId());
      }
    });
  }

  @Override
  public List<SecurityScan> getAll() {
    return rawQuery(RoomSQLiteQuery.acquire("SELECT * FROM security_scan", 0));
  }

  @Override
  public List<SecurityScan> findByDate(final String yyyymmdd) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM security_scan WHERE yyyymmdd = ?", 1);
    _statement.bindString(1, yyyymmdd);
    return rawQuery(_statement);
  }

  /** Reads the rows a query gives; a column the query leaves out reads as 0 or empty. */
  @Override
  public List<SecurityScan> rawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getColumnIndex returns -1 for a column the query does not return. For example, SELECT
      // yyyymmdd FROM security_scan yields scans with id 0 and count 0.
      final int _cursorIndexOfId = _cursor.getColumnIndex("id");
      final int _cursorIndexOfCount = _cursor.getColumnIndex("count");
      final int _cursorIndexOfYyyymmdd = _cursor.getColumnIndex("yyyymmdd");
      final List<SecurityScan> _result = new ArrayList<SecurityScan>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SecurityScan(_cursorIndexOfId == -1 ? 0 : _cursor.getInt(_cursorIndexOfId),
            _cursorIndexOfCount == -1 ? 0 : _cursor.getInt(_cursorIndexOfCount),
            _cursorIndexOfYyyymmdd == -1 ? "" : _cursor.getString(_cursorIndexOfYyyymmdd)));
      }
      return _result;
    } finally {
      _cursor.close();
      // Only Room's pooled queries are handed back here; any other SupportSQLiteQuery is left to
      // the caller.
      if (query instanceof RoomSQLiteQuery) {
        ((RoomSQLiteQuery) query).release();
      }
    }
  }

  @Override
  public void upsert(final SecurityScan scan) {
    upsertAll(scan);
  }

  @Override
  public void upsertAll(final SecurityScan... scans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The array is upserted in one transaction. If any scan fails with an error that is not a
      // uniqueness clash, the scans before it are rolled back too.
      __upsertionAdapterOfSecurityScan.upsert(scans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
