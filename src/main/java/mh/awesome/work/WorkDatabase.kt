package mh.awesome.work

import android.content.Context

import mh.awesome.work.internal.LiteWorkRequestWrapper
import mh.awesome.work.persistent.RoomWorkDatabase

public interface WorkDatabase {

    /**
     * Closes the database.
     */
    public fun closeDb()

    /**
     * Inserts a request into the database.
     */
    public fun insert(liteWorkRequestWrapper: LiteWorkRequestWrapper)

    /**
     * Returns all requests stored in the database.
     */
    public fun queryAll(): List<LiteWorkRequestWrapper>

    /**
     * Stores the per-run state of the request with the given id. The parameters mirror the mutable
     * fields of LiteWorkRequestWrapper.
     */
    public fun update(
        id: String,
        data: Data,
        workCount: Int,
        retryCount: Int,
        lastWorkTime: Long,
        expedite: Boolean,
        remainingPermits: Int
    )

    public fun delete(id: String)

    public companion object {

        /**
         * Creates the Room-backed database through reflection, or returns null if that fails.
         */
        @Suppress("UNCHECKED_CAST")
        public fun create(context: Context, dbNamePostfix: String): WorkDatabase? = kotlin.runCatching {
            // Because invoke gets a null receiver, create must be a static method. Any failure,
            // including the cast, makes this return null instead of throwing.
            RoomWorkDatabase::class.java.getMethod(
                "create",
                Context::class.java,
                String::class.java
            )
                .invoke(null, context, dbNamePostfix) as WorkDatabase
        }.getOrNull()
    }
}
