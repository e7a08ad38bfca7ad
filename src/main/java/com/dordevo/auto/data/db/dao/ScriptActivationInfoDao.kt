/*
 * Room data-access interface that stores and reads one activation info entity, looked up by
 * scriptUid.
 */
package com.dordevo.auto.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dordevo.auto.data.db.entity.ScriptActivationInfoEntity

@Dao
interface ScriptActivationInfoDao {
    /**
     * A conflicting row is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(scriptActivationInfoEntity: ScriptActivationInfoEntity): Long

    /**
     * Null when no activation info exists for the uid.
     */
    @Query("SELECT * FROM scriptActivationInfo WHERE scriptUid = :scriptUid")
    suspend fun query(scriptUid: String): ScriptActivationInfoEntity?
}
