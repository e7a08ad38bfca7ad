/*
 * Room data-access interface for ScriptDataSample rows keyed by serverId: it inserts without
 * overwriting, reads one sample and counts matches.
 */
package com.dordevo.auto.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns

import com.dordevo.auto.data.db.entity.ScriptDataSampleEntity
import com.dordevo.auto.model.ScriptDataSample

@Dao
interface ScriptDataSampleDao {
    /**
     * With IGNORE, a conflicting insert leaves the stored row untouched and returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(scriptDataSampleEntity: ScriptDataSampleEntity): Long

    @Query("SELECT * FROM ScriptDataSample WHERE serverId = :serverId")
    @RewriteQueriesToDropUnusedColumns
    suspend fun query(serverId: Int): ScriptDataSample?

    @Query("SELECT COUNT(*) FROM ScriptDataSample WHERE serverId=:serverId")
    suspend fun queryCount(serverId: Int): Int
}
