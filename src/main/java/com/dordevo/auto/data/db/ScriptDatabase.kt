/*
 * Room database holding script tasks, task records, data samples, installed scripts and activation
 * info, with one shared instance kept in the companion. createDatabase must run before
 * getInstance, which throws otherwise. createDatabase opens a per-credential file named from the
 * last UUID and registers the migration chain from schema 1 to 10. close releases and clears the
 * instance. Both calls bump id, so holders can detect that the database was swapped.
 */
package com.dordevo.auto.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.dordevo.auto.data.db.dao.InstalledScriptDao
import com.dordevo.auto.data.db.dao.ScriptActivationInfoDao
import com.dordevo.auto.data.db.dao.ScriptDataSampleDao
import com.dordevo.auto.data.db.dao.ScriptTaskDao
import com.dordevo.auto.data.db.entity.InstalledScriptEntity
import com.dordevo.auto.data.db.entity.ScriptActivationInfoEntity
import com.dordevo.auto.data.db.entity.ScriptDataSampleEntity
import com.dordevo.auto.data.db.entity.ScriptTaskEntity
import com.dordevo.auto.data.db.entity.ScriptTaskRecordEntity
import com.dordevo.auto.data.net.MelodyHttpClient

/**
 * Raising version needs a matching Migration added in createDatabase. No destructive fallback is
 * configured, so Room refuses to open an older file that has no upgrade path.
 */
@Database(
    entities = [ScriptTaskEntity::class,
        ScriptTaskRecordEntity::class,
        ScriptDataSampleEntity::class,
        InstalledScriptEntity::class,
        ScriptActivationInfoEntity::class],
    exportSchema = false,
    version = 10
)
/**
 * Lets Room use the conversions in Converters for entity and DAO types.
 */
@TypeConverters(Converters::class)
abstract class ScriptDatabase : RoomDatabase() {
    abstract val scriptTaskDao: ScriptTaskDao
    abstract val scriptDataSampleDao: ScriptDataSampleDao
    abstract val installedScriptDao: InstalledScriptDao
    abstract val scriptActivationInfoDao: ScriptActivationInfoDao

    companion object {
        /**
         * 每次创建或关闭数据库时，该值递增
         */
        var id = 0

        /**
         * Volatile, so an instance set or cleared on one thread is seen by other threads calling
         * getInstance.
         */
        @Volatile
        internal var instance: ScriptDatabase? = null

        /**
         * SQLite requires a default when adding a NOT NULL column. Existing rows therefore get
         * 'default' for tagType, and existing record rows get -1 for scriptTaskId.
         */
        private val migration1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE scriptTaskRecord ADD COLUMN tagType text NOT NULL DEFAULT 'default'")
                database.execSQL("ALTER TABLE scriptTask ADD COLUMN tagType text NOT NULL DEFAULT 'default'")
                database.execSQL("ALTER TABLE scriptTaskRecord ADD COLUMN scriptTaskId int NOT NULL DEFAULT -1")
            }
        }

        private val migration2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE scriptTaskRecord ADD COLUMN scriptUid text NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE scriptTaskRecord ADD COLUMN scriptVersionCode int NOT NULL DEFAULT 0")
            }
        }

        private val migration3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // desc is backquoted because DESC is an SQL keyword.
                database.execSQL("ALTER TABLE scriptTask ADD COLUMN `desc` text NOT NULL DEFAULT ''")
            }
        }

        private val migration4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE scriptTaskRecord ADD COLUMN `desc` text NOT NULL DEFAULT ''")
            }
        }

        private val migration5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Drops scriptInfo outright, so its rows are not carried over. installedScript is
                // keyed on (scriptUid, versionCode), so several versions of one script can be
                // stored side by side.
                database.execSQL("DROP TABLE IF EXISTS scriptInfo")
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `installedScript` (" +
                            "`scriptUid` TEXT NOT NULL, " +
                            "`versionCode` INTEGER NOT NULL, " +
                            "`state` INTEGER NOT NULL, " +
                            "`source` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`versionName` TEXT NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`icon` TEXT NOT NULL, " +
                            "`launcher` TEXT NOT NULL, " +
                            "`creatorName` TEXT NOT NULL, " +
                            "`creatorID` INTEGER NOT NULL, " +
                            "`secretKey` TEXT NOT NULL, " +
                            "`md5` TEXT NOT NULL, " +
                            "`minEngineVersion` INTEGER NOT NULL, " +
                            "`necessary` INTEGER NOT NULL, " +
                            "`recommended` INTEGER NOT NULL, " +
                            "`installedTime` INTEGER NOT NULL, " +
                            "`createdTime` INTEGER NOT NULL, " +
                            "`lastModifiedTime` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`scriptUid`, `versionCode`))"
                )
            }
        }

        private val migration6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `installedScript` ADD COLUMN `window` INTEGER NOT NULL DEFAULT 1")
            }
        }

        private val migration7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Activation info is keyed by scriptUid alone, which allows one row per script.
                // The three new installedScript columns get defaults so existing rows stay valid.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `scriptActivationInfo` (" +
                            "`scriptUid` TEXT NOT NULL, " +
                            "`activationInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`scriptUid`))"
                )
                database.execSQL("ALTER TABLE `installedScript` ADD COLUMN `signature` TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE `installedScript` ADD COLUMN `args` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `installedScript` ADD COLUMN `issuerId` TEXT NOT NULL DEFAULT ''")
            }
        }

        private val migration8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // phase is nullable, so rows that existed before version 9 hold null in it.
                database.execSQL("ALTER TABLE `scriptTask` ADD COLUMN `phase` TEXT DEFAULT null")
                database.execSQL("ALTER TABLE `scriptTaskRecord` ADD COLUMN `phase` TEXT DEFAULT null")
            }
        }

        private val migration9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // parallel is 0 for every row created before version 10.
                database.execSQL("ALTER TABLE `scriptTask` ADD COLUMN `parallel` INT NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `scriptTaskRecord` ADD COLUMN `parallel` INT NOT NULL DEFAULT 0")
            }
        }

        /**
         * id changes before the close, so a holder that saved the old id sees the swap. After
         * this, getInstance throws until createDatabase runs again.
         */
        fun close() {
            id++
            instance?.close()
            instance = null
        }

        fun createDatabase(context: Context) {
            id++
            val uuid =
                MelodyHttpClient.instance.credentialProvider.lastUuid
            instance = Room.databaseBuilder(
                context,
                ScriptDatabase::class.java,
                "$uuid$DB_NAME.db"
            ).addMigrations(
                migration1_2,
                migration2_3,
                migration3_4,
                migration4_5,
                migration5_6,
                migration6_7,
                migration7_8,
                migration8_9,
                migration9_10
            ).build()
        }

        private const val DB_NAME = "Script"

        /**
         * Throws IllegalStateException with this message if createDatabase has not run, or if
         * close has cleared the instance.
         */
        fun getInstance(): ScriptDatabase = checkNotNull(instance) { "初始化异常" }
    }
}
