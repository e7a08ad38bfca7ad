/*
 * Room queries over the liteWorkRequest table, with each row addressed by its string request id.
 */
package mh.awesome.work.persistent

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import mh.awesome.work.Data

@Dao
interface WorkDao {

    /**
     * IGNORE leaves an existing row untouched when its id is already stored, so inserting the same
     * request again does not overwrite its saved state.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(liteWorkRequestEntity: LiteWorkRequestEntity)

    @Query("DELETE FROM liteWorkRequest WHERE id=:id")
    fun delete(id: String)

    @Query("SELECT * FROM liteWorkRequest")
    fun query(): List<LiteWorkRequestEntity>

    @Query("UPDATE liteWorkRequest SET workCount=:workCount WHERE id=:id")
    fun setWorkCount(id: String, workCount: Int)

    @Query("UPDATE liteWorkRequest SET retryCount=:retryCount WHERE id=:id")
    fun setRetryCount(id: String, retryCount: Int)

    @Query("UPDATE liteWorkRequest SET lastWorkTime=:lastWorkTime WHERE id=:id")
    fun setLastWorkTime(id: String, lastWorkTime: Long)

    /**
     * Sets all run-time fields in one statement; an id with no matching row changes nothing.
     */
    @Query("UPDATE liteWorkRequest SET data=:data,workCount=:workCount,retryCount=:retryCount,lastWorkTime=:lastWorkTime,expedite=:expedite,remainingPermits=:remainingPermits WHERE id=:id")
    fun update(
        id: String,
        data: Data,
        workCount: Int,
        retryCount: Int,
        lastWorkTime: Long,
        expedite: Boolean,
        remainingPermits: Int
    )
}
