/*
 * Implements the Room database for eight tables. It builds the SQLite open helper whose delegate
 * creates, drops, opens and validates the schema. It registers the same tables with an
 * invalidation tracker and hands out eight lazily built DAO objects. RoomOpenHelper drives the
 * delegate: createAllTables and onCreate run for a new file, migrations run after onPreMigrate and
 * are checked by onValidateSchema before onPostMigrate, and onOpen runs for each opened
 * connection. The DAO getters share this instance as their lock and each implementation is given
 * this database. clearAllTables empties every table in one transaction and then compacts the file.
 */
package jp.co.weltalin.android.ybrowser.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.security.dao.BatteryStateDao;
import app.security.dao.BatteryStateDao_Impl;
import app.security.dao.ClickedWordDao;
import app.security.dao.ClickedWordDao_Impl;
import app.security.dao.DeviceDataDao;
import app.security.dao.DeviceDataDao_Impl;
import app.security.dao.IllegalWarnDao;
import app.security.dao.IllegalWarnDataSource;
import app.security.dao.InappropriateWarnDao;
import app.security.dao.InappropriateWarnDataSource;
import app.security.dao.NewsSearchLinkDao;
import app.security.dao.NewsSearchLinkDao_Impl;
import app.security.dao.SecurityScanDao;
import app.security.dao.SecurityScanDataSource;
import app.security.dao.SslWarnDao;
import app.security.dao.SslWarnDataSource;

/**
 * Supplies the schema, helper, tracker and DAO getters that AppDatabase declares abstractly.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled once by its getter under the instance lock; volatile
   * makes a fully built object visible to threads that read the field without taking the lock.
   */
  private volatile ClickedWordDao clickedWordDao;

  private volatile NewsSearchLinkDao newsSearchLinkDao;

  private volatile SecurityScanDataSource securityScanDataSource;

  private volatile SslWarnDataSource sslWarnDataSource;

  private volatile IllegalWarnDataSource illegalWarnDataSource;

  private volatile InappropriateWarnDataSource inappropriateWarnDataSource;

  private volatile DeviceDataDao deviceDataDao;

  private volatile BatteryStateDao batteryStateDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The Delegate argument 7 is the schema version that RoomOpenHelper compares with the version
    // stored in the file to choose between create, migrate or plain open. The two strings after
    // the delegate are the current and legacy identity hashes, and an existing file whose
    // room_master_table hash matches neither is rejected.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Parent tables security_scan and device_checker_data are created before the tables whose
        // foreign keys point at them. IF NOT EXISTS lets these statements run over a file that
        // already holds some of the tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clicked_words` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL, `time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_search_link` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shannonId` TEXT NOT NULL, `word` TEXT NOT NULL, `url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `security_scan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `yyyymmdd` TEXT NOT NULL)");
        // The warn tables take their key from security_scan: id is both primary key and foreign
        // key. Each scan row can therefore have at most one row per warn table, and deleting a
        // scan deletes its warn rows once foreign keys are enabled in onOpen.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_ssl` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_illegal` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_inappropriate` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_checker_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeMillis` INTEGER NOT NULL, `value` REAL NOT NULL, `type` TEXT NOT NULL)");
        // Unlike the warn tables, parentId has no unique constraint, so many battery-state rows
        // may share one device_checker_data parent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_checker_battery_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `status` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `device_checker_data`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing parentId lets the cascade from a parent delete, and lookups by parent, find
        // child rows without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_checker_battery_state_parentId` ON `device_checker_battery_state` (`parentId`)");
        // room_master_table holds a single row under a fixed id, and INSERT OR REPLACE keeps it to
        // one row. Its identity_hash is compared with the hashes given to RoomOpenHelper on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da1b334f1bcd042ab17140a69996319b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this for a destructive migration and then calls createAllTables.
        // Every table created above must also be dropped here, or its old copy would survive the
        // IF NOT EXISTS create with its old columns.
        _db.execSQL("DROP TABLE IF EXISTS `clicked_words`");
        _db.execSQL("DROP TABLE IF EXISTS `news_search_link`");
        _db.execSQL("DROP TABLE IF EXISTS `security_scan`");
        _db.execSQL("DROP TABLE IF EXISTS `security_warn_ssl`");
        _db.execSQL("DROP TABLE IF EXISTS `security_warn_illegal`");
        _db.execSQL("DROP TABLE IF EXISTS `security_warn_inappropriate`");
        _db.execSQL("DROP TABLE IF EXISTS `device_checker_data`");
        _db.execSQL("DROP TABLE IF EXISTS `device_checker_battery_state`");
        // mCallbacks is null when no callbacks were registered. Otherwise each callback is told
        // about the destructive migration after all tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created file, after createAllTables, so callbacks get a database
        // whose tables already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker so the invalidation tracker can use this
        // connection while it installs its bookkeeping.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker on this connection before the registered onOpen callbacks run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs preparing before migrations for this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content-sync triggers in the file after migrations; none of the tables
        // declared here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. It stops at the first table that differs, and RoomOpenHelper treats a false
      // result as a failed migration. The message names the table and entity class and shows both
      // forms.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsClickedWords = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, not-null flag, primary-key position and
        // default value. For example, id has position 1 as the only key column, every other column
        // has 0, and a null default means the expected column has no DEFAULT clause.
        _columnsClickedWords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickedWords.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClickedWords.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClickedWords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClickedWords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClickedWords = new TableInfo("clicked_words", _columnsClickedWords, _foreignKeysClickedWords, _indicesClickedWords);
        final TableInfo _existingClickedWords = TableInfo.read(_db, "clicked_words");
        // TableInfo equality compares columns, foreign keys and indices. An extra column, a
        // changed nullability or a missing index in the file fails the check just as a wrong type
        // does.
        if (! _infoClickedWords.equals(_existingClickedWords)) {
          return new RoomOpenHelper.ValidationResult(false, "clicked_words(jp.co.weltalin.android.ybrowser.room.entity.ClickedWord).\n"
                  + " Expected:\n" + _infoClickedWords + "\n"
                  + " Found:\n" + _existingClickedWords);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsSearchLink = new HashMap<String, TableInfo.Column>(5);
        _columnsNewsSearchLink.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsSearchLink.put("shannonId", new TableInfo.Column("shannonId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsSearchLink.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsSearchLink.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsSearchLink.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsSearchLink = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsSearchLink = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsSearchLink = new TableInfo("news_search_link", _columnsNewsSearchLink, _foreignKeysNewsSearchLink, _indicesNewsSearchLink);
        final TableInfo _existingNewsSearchLink = TableInfo.read(_db, "news_search_link");
        if (! _infoNewsSearchLink.equals(_existingNewsSearchLink)) {
          return new RoomOpenHelper.ValidationResult(false, "news_search_link(jp.co.weltalin.android.ybrowser.room.entity.NewsSearchLink).\n"
                  + " Expected:\n" + _infoNewsSearchLink + "\n"
                  + " Found:\n" + _existingNewsSearchLink);
        }
        final HashMap<String, TableInfo.Column> _columnsSecurityScan = new HashMap<String, TableInfo.Column>(3);
        _columnsSecurityScan.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecurityScan.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecurityScan.put("yyyymmdd", new TableInfo.Column("yyyymmdd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityScan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecurityScan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityScan = new TableInfo("security_scan", _columnsSecurityScan, _foreignKeysSecurityScan, _indicesSecurityScan);
        final TableInfo _existingSecurityScan = TableInfo.read(_db, "security_scan");
        if (! _infoSecurityScan.equals(_existingSecurityScan)) {
          return new RoomOpenHelper.ValidationResult(false, "security_scan(jp.co.weltalin.android.ybrowser.room.entity.SecurityScan).\n"
                  + " Expected:\n" + _infoSecurityScan + "\n"
                  + " Found:\n" + _existingSecurityScan);
        }
        final HashMap<String, TableInfo.Column> _columnsSecurityWarnSsl = new HashMap<String, TableInfo.Column>(2);
        _columnsSecurityWarnSsl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecurityWarnSsl.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityWarnSsl = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. These match the CASCADE and NO ACTION clauses in
        // createAllTables, and a differing action fails validation.
        _foreignKeysSecurityWarnSsl.add(new TableInfo.ForeignKey("security_scan", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSecurityWarnSsl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityWarnSsl = new TableInfo("security_warn_ssl", _columnsSecurityWarnSsl, _foreignKeysSecurityWarnSsl, _indicesSecurityWarnSsl);
        final TableInfo _existingSecurityWarnSsl = TableInfo.read(_db, "security_warn_ssl");
        if (! _infoSecurityWarnSsl.equals(_existingSecurityWarnSsl)) {
          return new RoomOpenHelper.ValidationResult(false, "security_warn_ssl(jp.co.weltalin.android.ybrowser.room.entity.SecurityWarnSsl).\n"
                  + " Expected:\n" + _infoSecurityWarnSsl + "\n"
                  + " Found:\n" + _existingSecurityWarnSsl);
        }
        final HashMap<String, TableInfo.Column> _columnsSecurityWarnIllegal = new HashMap<String, TableInfo.Column>(2);
        _columnsSecurityWarnIllegal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecurityWarnIllegal.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityWarnIllegal = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecurityWarnIllegal.add(new TableInfo.ForeignKey("security_scan", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSecurityWarnIllegal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityWarnIllegal = new TableInfo("security_warn_illegal", _columnsSecurityWarnIllegal, _foreignKeysSecurityWarnIllegal, _indicesSecurityWarnIllegal);
        final TableInfo _existingSecurityWarnIllegal = TableInfo.read(_db, "security_warn_illegal");
        if (! _infoSecurityWarnIllegal.equals(_existingSecurityWarnIllegal)) {
          return new RoomOpenHelper.ValidationResult(false, "security_warn_illegal(jp.co.weltalin.android.ybrowser.room.entity.SecurityWarnIllegal).\n"
                  + " Expected:\n" + _infoSecurityWarnIllegal + "\n"
                  + " Found:\n" + _existingSecurityWarnIllegal);
        }
        final HashMap<String, TableInfo.Column> _columnsSecurityWarnInappropriate = new HashMap<String, TableInfo.Column>(2);
        _columnsSecurityWarnInappropriate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecurityWarnInappropriate.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityWarnInappropriate = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecurityWarnInappropriate.add(new TableInfo.ForeignKey("security_scan", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSecurityWarnInappropriate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityWarnInappropriate = new TableInfo("security_warn_inappropriate", _columnsSecurityWarnInappropriate, _foreignKeysSecurityWarnInappropriate, _indicesSecurityWarnInappropriate);
        final TableInfo _existingSecurityWarnInappropriate = TableInfo.read(_db, "security_warn_inappropriate");
        if (! _infoSecurityWarnInappropriate.equals(_existingSecurityWarnInappropriate)) {
          return new RoomOpenHelper.ValidationResult(false, "security_warn_inappropriate(jp.co.weltalin.android.ybrowser.room.entity.SecurityWarnInappropriate).\n"
                  + " Expected:\n" + _infoSecurityWarnInappropriate + "\n"
                  + " Found:\n" + _existingSecurityWarnInappropriate);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceCheckerData = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceCheckerData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCheckerData.put("timeMillis", new TableInfo.Column("timeMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCheckerData.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCheckerData.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceCheckerData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceCheckerData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceCheckerData = new TableInfo("device_checker_data", _columnsDeviceCheckerData, _foreignKeysDeviceCheckerData, _indicesDeviceCheckerData);
        final TableInfo _existingDeviceCheckerData = TableInfo.read(_db, "device_checker_data");
        if (! _infoDeviceCheckerData.equals(_existingDeviceCheckerData)) {
          return new RoomOpenHelper.ValidationResult(false, "device_checker_data(jp.co.weltalin.android.ybrowser.room.entity.DeviceCheckerData).\n"
                  + " Expected:\n" + _infoDeviceCheckerData + "\n"
                  + " Found:\n" + _existingDeviceCheckerData);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceCheckerBatteryState = new HashMap<String, TableInfo.Column>(3);
        _columnsDeviceCheckerBatteryState.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCheckerBatteryState.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceCheckerBatteryState.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceCheckerBatteryState = new HashSet<TableInfo.ForeignKey>(1);
        // Here the local column is parentId pointing at device_checker_data.id, whereas the warn
        // tables point id at security_scan.id.
        _foreignKeysDeviceCheckerBatteryState.add(new TableInfo.ForeignKey("device_checker_data", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDeviceCheckerBatteryState = new HashSet<TableInfo.Index>(1);
        // The index is expected to be non-unique with parentId ascending. Removing the CREATE
        // INDEX statement from createAllTables would make new files fail this check.
        _indicesDeviceCheckerBatteryState.add(new TableInfo.Index("index_device_checker_battery_state_parentId", false, Arrays.asList("parentId"), Arrays.asList("ASC")));
        final TableInfo _infoDeviceCheckerBatteryState = new TableInfo("device_checker_battery_state", _columnsDeviceCheckerBatteryState, _foreignKeysDeviceCheckerBatteryState, _indicesDeviceCheckerBatteryState);
        final TableInfo _existingDeviceCheckerBatteryState = TableInfo.read(_db, "device_checker_battery_state");
        if (! _infoDeviceCheckerBatteryState.equals(_existingDeviceCheckerBatteryState)) {
          return new RoomOpenHelper.ValidationResult(false, "device_checker_battery_state(jp.co.weltalin.android.ybrowser.room.entity.BatteryState).\n"
                  + " Expected:\n" + _infoDeviceCheckerBatteryState + "\n"
                  + " Found:\n" + _existingDeviceCheckerBatteryState);
        }
        // Reached only when all eight tables match, so the null message is never shown.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "da1b334f1bcd042ab17140a69996319b", "f7b5a79533c6a85962d0ff02a68eec82");
    // The file name comes from the configuration, and a null name gives an in-memory database
    // under the SupportSQLiteOpenHelper contract. The callback built above ties SQLite's create,
    // upgrade and open events to the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory chosen in the configuration builds the concrete helper. The file is opened on
    // the first getWritableDatabase or getReadableDatabase call, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps are empty. The varargs list must name
    // every table, because changes to a table missing from it would not reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "clicked_words","news_search_link","security_scan","security_warn_ssl","security_warn_illegal","security_warn_inappropriate","device_checker_data","device_checker_battery_state");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries are allowed, since the
    // deletes, checkpoint and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or none is. With
      // foreign keys on, deleting from security_scan already cascades to the warn tables and
      // deleting device_checker_data cascades to battery states. The later child-table deletes
      // therefore remove only rows without a parent, if any.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `clicked_words`");
      _db.execSQL("DELETE FROM `news_search_link`");
      _db.execSQL("DELETE FROM `security_scan`");
      _db.execSQL("DELETE FROM `security_warn_ssl`");
      _db.execSQL("DELETE FROM `security_warn_illegal`");
      _db.execSQL("DELETE FROM `security_warn_inappropriate`");
      _db.execSQL("DELETE FROM `device_checker_data`");
      _db.execSQL("DELETE FROM `device_checker_battery_state`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so that a failing delete rolls the work back and releases
      // the transaction; the checkpoint and VACUUM still run after a rollback.
      super.endTransaction();
      // A full WAL checkpoint copies logged pages into the main file before VACUUM rebuilds it.
      // The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller already held one,
      // endTransaction above leaves it open, this check fails and no space is reclaimed here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO type returned by the getters to the converter classes its implementation
    // needs, which Room checks against the converters supplied when the database is built. Each
    // data-source interface is paired with the class its getter builds, for example
    // SecurityScanDao for SecurityScanDataSource.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ClickedWordDao.class, ClickedWordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewsSearchLinkDao.class, NewsSearchLinkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecurityScanDataSource.class, SecurityScanDao.getRequiredConverters());
    _typeConvertersMap.put(SslWarnDataSource.class, SslWarnDao.getRequiredConverters());
    _typeConvertersMap.put(IllegalWarnDataSource.class, IllegalWarnDao.getRequiredConverters());
    _typeConvertersMap.put(InappropriateWarnDataSource.class, InappropriateWarnDao.getRequiredConverters());
    _typeConvertersMap.put(DeviceDataDao.class, DeviceDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BatteryStateDao.class, BatteryStateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the set stays empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared. Opening a file from an older version depends on
    // migrations or destructive fallback set in the database configuration.
    final List<Migration> _autoMigrations = Arrays.asList();
    return _autoMigrations;
  }

  @Override
  public BatteryStateDao getBatteryStateDao() {
    // Double-checked lazy creation: the unlocked read serves the common case once the field is
    // set. The second null check under the lock stops two threads that both saw null from building
    // two instances. Every getter below repeats this pattern.
    if (batteryStateDao != null) {
      return batteryStateDao;
    } else {
      // All getters lock on this same database object, so creating one DAO briefly blocks
      // first-time creation of the others.
      synchronized(this) {
        if(batteryStateDao == null) {
          batteryStateDao = new BatteryStateDao_Impl(this);
        }
        // Returning from inside the lock hands back whichever instance won, so callers always
        // share one object per database.
        return batteryStateDao;
      }
    }
  }

  @Override
  public ClickedWordDao getClickedWordDao() {
    // Same pattern as getBatteryStateDao; once set, the field is never replaced for the life of
    // this database object.
    if (clickedWordDao != null) {
      return clickedWordDao;
    } else {
      synchronized(this) {
        if(clickedWordDao == null) {
          clickedWordDao = new ClickedWordDao_Impl(this);
        }
        return clickedWordDao;
      }
    }
  }

  @Override
  public DeviceDataDao getDeviceDataDao() {
    if (deviceDataDao != null) {
      return deviceDataDao;
    } else {
      synchronized(this) {
        if(deviceDataDao == null) {
          deviceDataDao = new DeviceDataDao_Impl(this);
        }
        return deviceDataDao;
      }
    }
  }

  @Override
  public NewsSearchLinkDao getNewsSearchLinkDao() {
    if (newsSearchLinkDao != null) {
      return newsSearchLinkDao;
    } else {
      synchronized(this) {
        if(newsSearchLinkDao == null) {
          newsSearchLinkDao = new NewsSearchLinkDao_Impl(this);
        }
        return newsSearchLinkDao;
      }
    }
  }

  @Override
  public SecurityScanDataSource getSecurityScanDataSource() {
    if (securityScanDataSource != null) {
      return securityScanDataSource;
    } else {
      synchronized(this) {
        if(securityScanDataSource == null) {
          // The field is typed by the data-source interface while the object built is
          // SecurityScanDao, so callers see only the interface.
          securityScanDataSource = new SecurityScanDao(this);
        }
        return securityScanDataSource;
      }
    }
  }

  @Override
  public IllegalWarnDataSource getIllegalWarnDataSource() {
    if (illegalWarnDataSource != null) {
      return illegalWarnDataSource;
    } else {
      synchronized(this) {
        if(illegalWarnDataSource == null) {
          // The same interface-versus-class split holds here: IllegalWarnDataSource is backed by
          // IllegalWarnDao.
          illegalWarnDataSource = new IllegalWarnDao(this);
        }
        return illegalWarnDataSource;
      }
    }
  }

  @Override
  public InappropriateWarnDataSource getInappropriateWarnDataSource() {
    if (inappropriateWarnDataSource != null) {
      return inappropriateWarnDataSource;
    } else {
      synchronized(this) {
        if(inappropriateWarnDataSource == null) {
          // InappropriateWarnDataSource is backed by InappropriateWarnDao, matching its entry in
          // getRequiredTypeConverters.
          inappropriateWarnDataSource = new InappropriateWarnDao(this);
        }
        return inappropriateWarnDataSource;
      }
    }
  }

  @Override
  public SslWarnDataSource getSslWarnDataSource() {
    if (sslWarnDataSource != null) {
      return sslWarnDataSource;
    } else {
      synchronized(this) {
        if(sslWarnDataSource == null) {
          // SslWarnDataSource is backed by SslWarnDao. Like the other three data-source getters,
          // this one shares the instance lock and the null check inside it.
          sslWarnDataSource = new SslWarnDao(this);
        }
        return sslWarnDataSource;
      }
    }
  }
}
