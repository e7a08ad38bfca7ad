package com.dordevo.call_center.database.user.entity

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LogEntityDao {
    /**
     * Returns the row id of the stored log.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateLog(logs: LogEntity): Long

    /**
     * Keeps the newest maxLogCount rows and returns how many were deleted.
     */
    @Query("delete from log where id not in (select id from log order by create_time desc limit :maxLogCount)")
    suspend fun clearOverflowLog(maxLogCount: Int): Int

    @Query("select * from log order by create_time desc")
    fun queryAllLog(): PagingSource<Int, LogEntity>
}
