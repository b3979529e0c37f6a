/*
 * Holds the Room schema migrations, each one moving the database exactly one version up by running
 * raw SQL. Room chains them, so a database at version 3 runs the steps 3 to 4, 4 to 5, 5 to 6 and
 * 6 to 7 in that order. They must therefore all be registered with the database builder, and the
 * SQL must match the entity definitions or Room's schema check fails after migrating.
 */
package db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AppDatabaseMigrations {

    val migration1To2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // CREATE TABLE IF NOT EXISTS lets this step succeed even when the table is already
            // present.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `news_search_link`" +
                        " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `shannonId` TEXT NOT NULL," +
                        " `word` TEXT NOT NULL," +
                        " `url` TEXT NOT NULL" +
                        ")"
            )
        }
    }

    val migration2To3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `security_scan` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `yyyymmdd` TEXT NOT NULL)")
            // Each warning table takes its primary key from a security_scan row, giving at most
            // one row per scan; deleting the scan deletes its warning rows through the cascade.
            database.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_ssl` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_illegal` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE TABLE IF NOT EXISTS `security_warn_inappropriate` (`id` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_scan`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        }
    }

    val migration3To4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `device_checker_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeMillis` INTEGER NOT NULL, `value` REAL NOT NULL, `type` TEXT NOT NULL)")
        }
    }

    val migration4To5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Unlike the warning tables, several battery state rows may point at one
            // device_checker_data row through parentId, and they are removed with it.
            database.execSQL("CREATE TABLE IF NOT EXISTS `device_checker_battery_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `status` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `device_checker_data`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        }
    }

    val migration5To6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The index on the foreign key column lets lookups and cascade deletes by parentId
            // avoid scanning the whole battery state table.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_device_checker_battery_state_parentId` ON `device_checker_battery_state` (`parentId`)")
        }
    }

    val migration6To7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite only accepts a NOT NULL added column when it has a default, so every existing
            // link row gets timestamp 0.
            database.execSQL("ALTER TABLE `news_search_link` ADD COLUMN `timestamp` INTEGER NOT NULL DEFAULT 0")
        }
    }
}
