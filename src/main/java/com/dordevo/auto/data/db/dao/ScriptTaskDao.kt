/*
 * Room data-access interface for pending script tasks and their run records. A task is stored in
 * scriptTask and read back by id, newest, or due order. When it finishes,
 * insertRecordAndDeleteTask moves it into scriptTaskRecord inside one transaction. Records are
 * read newest endTime first as a list, a Flow or a paging source. deleteOutOfLimitRecord trims old
 * records.
 */
package com.dordevo.auto.data.db.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction

import com.dordevo.auto.data.db.entity.ScriptTaskEntity
import com.dordevo.auto.data.db.entity.ScriptTaskRecordEntity
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.model.internal.ScriptTaskRecordInternal

import kotlinx.coroutines.flow.Flow

@Dao
interface ScriptTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(scriptTaskEntity: ScriptTaskEntity): Long

    @Query("DELETE FROM scriptTask WHERE id=:id")
    suspend fun delete(id: Int)

    /**
     * Delete and insert run in one transaction, so a failing insert rolls back the delete.
     */
    @Transaction // 事务
    suspend fun deleteAndInsert(scriptTaskEntity: ScriptTaskEntity, id: Int): Long {
        delete(id)
        return insert(scriptTaskEntity)
    }

    @Query(
        """
        SELECT * FROM scriptTask 
        WHERE  id = :scriptTaskId 
        """
    )
    suspend fun query(scriptTaskId: Int): ScriptTaskInternal?

    @Query(
        """
        SELECT * FROM scriptTask 
        ORDER BY id DESC 
        LIMIT 1 
        """
    )
    /**
     * The task with the largest id, or null when the table is empty.
     */
    suspend fun queryLast(): ScriptTaskInternal?

    @Query(
        """
        SELECT * FROM scriptTask 
        ORDER BY createdTime+delay ASC 
        """
    )
    /**
     * Sorted by due time. For example, created 1000 with delay 500 (due 1500) comes before created
     * 1200 with delay 400 (due 1600).
     */
    suspend fun queryTaskList(): List<ScriptTaskInternal>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(scriptTaskRecordEntity: ScriptTaskRecordEntity): Long

    /**
     * The record is written before the task is deleted, and both steps commit together.
     */
    @Transaction // 事务
    suspend fun insertRecordAndDeleteTask(scriptTaskRecordEntity: ScriptTaskRecordEntity): Long {
        val id = insertRecord(scriptTaskRecordEntity)
        delete(scriptTaskRecordEntity.scriptTaskId)
        return id
    }

    @Query("SELECT * FROM scriptTaskRecord ORDER BY endTime DESC LIMIT :limit")
    @RewriteQueriesToDropUnusedColumns
    fun queryRecord(limit: Int): List<ScriptTaskRecordInternal>

    @Query("SELECT * FROM scriptTaskRecord ORDER BY endTime DESC LIMIT :limit")
    @RewriteQueriesToDropUnusedColumns
    fun queryRecordFlow(limit: Int): Flow<List<ScriptTaskRecordInternal>>

    /**
     * Returns a factory for a paged source, newest endTime first.
     */
    @Query("SELECT * FROM scriptTaskRecord ORDER BY endTime DESC")
    @Transaction
    @RewriteQueriesToDropUnusedColumns
    fun queryRecordPagingData(): DataSource.Factory<Int, ScriptTaskRecordInternal>

    @Query("SELECT * FROM scriptTaskRecord WHERE id =:id")
    @RewriteQueriesToDropUnusedColumns
    fun queryRecordById(id: Long): ScriptTaskRecordInternal?

    @Query(
        """
        DELETE FROM scriptTaskRecord WHERE id IN
        (SELECT id FROM scriptTaskRecord
        ORDER BY endTime DESC LIMIT 1000 OFFSET 50000)
        """
    )
    /**
     * Removes at most 1000 records past the newest 50000 per call: 50500 records lose 500, while
     * 52000 lose only 1000.
     */
    fun deleteOutOfLimitRecord(): Int
}
