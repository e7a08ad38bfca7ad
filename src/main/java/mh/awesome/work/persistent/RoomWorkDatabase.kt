/*
 * Room database holding the liteWorkRequest table and implementing WorkDatabase by delegating to
 * WorkDao. Each call converts rows to and from LiteWorkRequestWrapper. create opens the file and
 * registers migrations that step the schema from version 1 to 5, each adding columns to the
 * existing table.
 */
package mh.awesome.work.persistent

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import mh.awesome.work.Data
import mh.awesome.work.WorkDatabase
import mh.awesome.work.internal.LiteWorkRequestWrapper

@Database(entities = [LiteWorkRequestEntity::class], exportSchema = false, version = 5)
@TypeConverters(Converter::class)
@Keep
abstract class RoomWorkDatabase : RoomDatabase(), WorkDatabase {

    companion object {

        @JvmStatic
        fun create(context: Context, dbNamePostfix: String): WorkDatabase {
            // The file name is "LWM_" followed by the postfix, so different postfixes give
            // separate databases.
            return Room.databaseBuilder(context, RoomWorkDatabase::class.java, "LWM_$dbNamePostfix")
                .addMigrations(
                    Migration1_2(),
                    Migration2_3(),
                    Migration3_4(),
                    Migration4_5()
                )
                .build()
        }

        /**
         * All three permit columns start at Int.MAX_VALUE for existing rows. SQLite needs a
         * default when adding a NOT NULL column, so it can fill the rows already present.
         */
        class Migration1_2 : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN maxPermits int NOT NULL DEFAULT ${Int.MAX_VALUE}")
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN initialPermits int NOT NULL DEFAULT ${Int.MAX_VALUE}")
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN remainingPermits int NOT NULL DEFAULT ${Int.MAX_VALUE}")
            }
        }

        class Migration2_3 : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable, so existing rows get null and need no default.
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN logTag TEXT")
            }
        }

        class Migration3_4 : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0, which Room reads back as false for the Boolean field.
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN reusableWorker int NOT NULL DEFAULT 0")
            }
        }

        class Migration4_5 : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No NOT NULL, matching the nullable customNextWorkTime. SQLite's integer storage
                // holds the Long values.
                database.execSQL("ALTER TABLE liteWorkRequest ADD COLUMN customNextWorkTime int")
            }
        }
    }

    override fun closeDb() {
        close()
    }

    abstract fun getWorkDao(): WorkDao

    override fun queryAll(): List<LiteWorkRequestWrapper> {
        return getWorkDao().query().map { it.toLiteWorkRequestWrapper() }
    }

    override fun insert(liteWorkRequestWrapper: LiteWorkRequestWrapper) {
        getWorkDao().insert(LiteWorkRequestEntity.fromLiteWorkRequestWrapper(liteWorkRequestWrapper))
    }

    /**
     * Writes only the fields that change while work runs; identity and scheduling fields keep
     * their inserted values.
     */
    override fun update(
        id: String,
        data: Data,
        workCount: Int,
        retryCount: Int,
        lastWorkTime: Long,
        expedite: Boolean,
        remainingPermits: Int
    ) {
        getWorkDao().update(
            id,
            data,
            workCount,
            retryCount,
            lastWorkTime,
            expedite,
            remainingPermits
        )
    }

    override fun delete(id: String) {
        getWorkDao().delete(id)
    }
}
