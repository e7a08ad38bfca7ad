package com.dordevo.call_center.database.user

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dordevo.call_center.database.Converters
import com.dordevo.call_center.database.user.entity.IMCallCommand
import com.dordevo.call_center.database.user.entity.IMCallCommandDao
import com.dordevo.call_center.database.user.entity.LogEntity
import com.dordevo.call_center.database.user.entity.LogEntityDao
import com.dordevo.call_center.database.user.entity.ResTaskDao
import com.dordevo.call_center.database.user.entity.ResTaskEntity
import java.io.File

/**
 * The signed-in user's own database: the user log, the old upload tasks and the IM call commands.
 * Each user id has its own file.
 */
@Database(
    entities = [LogEntity::class,
        ResTaskEntity::class,
        IMCallCommand::class],
    exportSchema = false,
    version = 1
)
@TypeConverters(Converters::class)
abstract class UserDatabase : RoomDatabase() {
    abstract val logDao: LogEntityDao
    abstract val resTaskDao: ResTaskDao
    abstract val imCallCommandDao: IMCallCommandDao

    companion object {
        private const val DB_NAME = "User"

        /**
         * Set by open, so databaseFiles can find the files later.
         */
        private lateinit var appContext: Context

        /**
         * The file name is the user id followed by "User.db"; user 42 gets "42User.db".
         */
        fun databaseName(userId: Long): String = "$userId$DB_NAME.db"

        fun open(context: Context, userId: Long): UserDatabase {
            appContext = context.applicationContext
            return Room.databaseBuilder(
                appContext,
                UserDatabase::class.java,
                databaseName(userId)
            ).build()
        }

        /**
         * The user's database file with its journal files (-wal, -shm), those that exist. Throws
         * if no database was opened in this process.
         */
        fun databaseFiles(userId: Long): List<File> {
            val database = appContext.getDatabasePath(databaseName(userId))
            return listOf(
                database,
                File(database.path + "-wal"),
                File(database.path + "-shm")
            ).filter { it.exists() }
        }
    }
}
