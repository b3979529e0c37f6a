/*
 * Each insert runs in a transaction of its own on __db. The adapter builds the INSERT statement,
 * binds the entity's fields in column order and returns the row id that SQLite assigned.
 */
package app.security.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.security.BatteryState;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of {@link BatteryStateDao}, written in the shape room-compiler generates,
 * over the device_checker_battery_state table of AppDatabase_Impl.
 */
public final class BatteryStateDao_Impl implements BatteryStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BatteryState> __insertionAdapterOfBatteryState;

  public BatteryStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatteryState = new EntityInsertionAdapter<BatteryState>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next row id. Any other id
        // is written as given, and OR ABORT makes a clash throw.
        return "INSERT OR ABORT INTO `device_checker_battery_state` (`id`,`parentId`,`status`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BatteryState entity) {
        // Bind indexes start at 1 and follow the column list of the query.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getStatus());
      }
    };
  }

  @Override
  public long insert(final BatteryState batteryState) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBatteryState.insertAndReturnId(batteryState);
      // If the insert throws, this line is skipped, so endTransaction rolls the insert back and
      // the exception reaches the caller.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
