/*
 * Keeps one shared Room database named "YBrowserDatabase" for the app's DAOs and data sources.
 * getDatabase builds it once, with the migrations from schema version 1 up to 7, and caches it for
 * all later callers.
 */
package jp.co.weltalin.android.ybrowser.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.security.dao.BatteryStateDao
import app.security.dao.ClickedWordDao
import app.security.dao.DeviceDataDao
import app.security.dao.IllegalWarnDataSource
import app.security.dao.InappropriateWarnDataSource
import app.security.dao.NewsSearchLinkDao
import app.security.dao.SecurityScanDataSource
import app.security.dao.SslWarnDataSource
import db.migrations.AppDatabaseMigrations

abstract class AppDatabase : RoomDatabase() {
    abstract fun getBatteryStateDao(): BatteryStateDao
    abstract fun getClickedWordDao(): ClickedWordDao
    abstract fun getDeviceDataDao(): DeviceDataDao
    abstract fun getNewsSearchLinkDao(): NewsSearchLinkDao
    abstract fun getSecurityScanDataSource(): SecurityScanDataSource
    abstract fun getIllegalWarnDataSource(): IllegalWarnDataSource
    abstract fun getInappropriateWarnDataSource(): InappropriateWarnDataSource
    abstract fun getSslWarnDataSource(): SslWarnDataSource

    companion object {
        /**
         * Volatile, so a reference written inside the lock is seen by threads doing the unlocked
         * first check.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // This is double-checked locking. The outer check skips the lock once the database is
            // built, and the inner check stops two racing threads from each building one.
            return instance ?: synchronized(this) { instance ?: run {
                Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "YBrowserDatabase"
                ).also {
                    // This lets DAO calls run on the main thread without Room throwing.
                    it.allowMainThreadQueries()
                    // Each migration upgrades one schema version. Room cannot open an older
                    // on-disk database unless the chain reaches the current version.
                    it.addMigrations(AppDatabaseMigrations.migration1To2)
                    it.addMigrations(AppDatabaseMigrations.migration2To3)
                    it.addMigrations(AppDatabaseMigrations.migration3To4)
                    it.addMigrations(AppDatabaseMigrations.migration4To5)
                    it.addMigrations(AppDatabaseMigrations.migration5To6)
                    it.addMigrations(AppDatabaseMigrations.migration6To7)
                }.build()
            }.also { instance = it } }
        }
    }
}
