/*
 * Reads and writes device readings (time, value, type) in device_checker_data, and reads the
 * battery states kept in device_checker_battery_state, through Room. Writes use an insertion
 * adapter and a deletion adapter built once in the constructor, and each write call is wrapped in
 * a transaction. Every list read goes through the private query helper, which maps rows to
 * DeviceCheckerData and releases the pooled statement. getLatestWithBatteryState adds a lookup per
 * row through findBatteryState, all inside one transaction.
 */
package app.security.dao;

import android.database.Cursor;
import android.os.BatteryManager;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.security.BatteryState;
import app.security.DeviceCheckerData;
import app.security.DeviceCheckerDataAndBatteryState;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link DeviceDataDao}, written in the shape room-compiler generates,
 * over the device_checker_data and device_checker_battery_state tables of AppDatabase_Impl.
 */
public final class DeviceDataDao_Impl implements DeviceDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceCheckerData> __insertionAdapterOfDeviceCheckerData;

  private final EntityDeletionOrUpdateAdapter<DeviceCheckerData> __deletionAdapterOfDeviceCheckerData;

  public DeviceDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceCheckerData = new EntityInsertionAdapter<DeviceCheckerData>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 is inserted as NULL so SQLite assigns the key, and OR ABORT makes a key clash
        // throw.
        return "INSERT OR ABORT INTO `device_checker_data` (`id`,`timeMillis`,`value`,`type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DeviceCheckerData entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTimeMillis());
        stmt.bindDouble(3, entity.getValue());
        stmt.bindString(4, entity.getType());
      }
    };
    this.__deletionAdapterOfDeviceCheckerData = new EntityDeletionOrUpdateAdapter<DeviceCheckerData>(__db) {
      @Override
      protected String createQuery() {
        // Deletion matches only on id, so the other fields of a passed entity are ignored.
        return "DELETE FROM `device_checker_data` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DeviceCheckerData entity) {
        stmt.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public long insert(final DeviceCheckerData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the new row's rowid before the commit. A constraint failure
      // throws first, so in that case no id is returned and the transaction rolls back.
      final long _result = __insertionAdapterOfDeviceCheckerData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DeviceCheckerData... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this one transaction. An entity
      // whose id has no row deletes nothing and raises no error.
      __deletionAdapterOfDeviceCheckerData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeviceCheckerData> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM device_checker_data", 0));
  }

  @Override
  public List<DeviceCheckerData> getByType(final String type, final long minMillis) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM device_checker_data WHERE type = ? AND timeMillis >= ? ORDER BY timeMillis ASC", 2);
    _statement.bindString(1, type);
    _statement.bindLong(2, minMillis);
    return query(_statement);
  }

  @Override
  public List<DeviceCheckerDataAndBatteryState> getLatestWithBatteryState(final int limit) {
    // The row query and every per-row state lookup run in one transaction, so they all see the
    // same data.
    __db.beginTransaction();
    try {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
          "SELECT * FROM device_checker_data WHERE type = ? ORDER BY timeMillis DESC LIMIT ?", 2);
      // The type is bound rather than written into the SQL. With limit 2 and battery rows at times
      // 10, 20 and 30, the rows at 30 and then 20 come back. In SQLite a negative limit means no
      // limit.
      _statement.bindString(1, "battery");
      _statement.bindLong(2, limit);
      final List<DeviceCheckerDataAndBatteryState> _result = new ArrayList<DeviceCheckerDataAndBatteryState>();
      for (DeviceCheckerData data : query(_statement)) {
        // This costs one extra query per reading, and a reading with no saved state is paired with
        // null.
        _result.add(new DeviceCheckerDataAndBatteryState(data, findBatteryState(data.getId())));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getBatteryNotChargingCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT COUNT(*) FROM device_checker_battery_state WHERE status != ?", 1);
    // BatteryManager.BATTERY_STATUS_CHARGING is 2, matching the literal in the DAO query. Rows
    // with a NULL status are not counted, because NULL != 2 is not true.
    _statement.bindLong(1, BatteryManager.BATTERY_STATUS_CHARGING);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Called only from getLatestWithBatteryState's transaction. If several states share a parentId,
   * only the first row read is returned, and no matching row gives null.
   */
  private BatteryState findBatteryState(final int parentId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT * FROM device_checker_battery_state WHERE parentId = ?", 1);
    _statement.bindLong(1, parentId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new BatteryState(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "parentId")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Shared mapper for the list reads. It takes ownership of the statement and releases it in
   * finally, so callers must not release it. A missing column throws from getColumnIndexOrThrow
   * before any row is read.
   */
  private List<DeviceCheckerData> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timeMillis");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<DeviceCheckerData> _result = new ArrayList<DeviceCheckerData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DeviceCheckerData(_cursor.getInt(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTimeMillis),
            _cursor.getFloat(_cursorIndexOfValue), _cursor.getString(_cursorIndexOfType)));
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
