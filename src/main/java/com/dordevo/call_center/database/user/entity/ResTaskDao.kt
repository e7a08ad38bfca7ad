package com.dordevo.call_center.database.user.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query

@Dao
interface ResTaskDao {
    /**
     * Deletes the row with the entity's unique_id and returns how many rows went.
     */
    @Delete
    suspend fun delete(resTaskEntity: ResTaskEntity): Int

    @Query("SELECT * FROM resource_task")
    suspend fun queryAllResTask(): List<ResTaskEntity>
}
