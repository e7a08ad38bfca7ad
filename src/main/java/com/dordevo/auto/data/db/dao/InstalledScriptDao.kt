/*
 * Room data-access interface for the installedScript table that saves script entities and reads
 * them back as InstalledScript or ScriptInfo. List and latest-version queries only return rows
 * whose state column is 3. Single-row lookups, state changes and insertOrUpdate identify a row by
 * its scriptUid and versionCode pair. insertOrUpdate first reads the stored createdTime, so a
 * re-saved script keeps its original creation time.
 */
package com.dordevo.auto.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import androidx.room.Update

import com.dordevo.auto.data.db.entity.InstalledScriptEntity
import com.dordevo.auto.model.InstalledScript
import com.dordevo.auto.model.ScriptInfo

import kotlinx.coroutines.flow.Flow

/**
 * 已安装脚本信息
 */
@Dao
interface InstalledScriptDao {
    /**
     * With REPLACE, a row that conflicts on a unique key is removed and the new one written; the
     * returned value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(installedScriptEntity: InstalledScriptEntity): Long

    /**
     * Rows are matched by primary key; the result counts updated rows and is 0 when nothing
     * matches.
     */
    @Update
    suspend fun update(installedScriptEntity: InstalledScriptEntity): Int

    /**
     * Oldest installedTime first; the rewrite annotation keeps only the columns that
     * InstalledScript maps.
     */
    @Query("SELECT * FROM installedScript WHERE state = 3 ORDER BY installedTime")
    @RewriteQueriesToDropUnusedColumns
    suspend fun queryAll(): List<InstalledScript>

    /**
     * The Flow emits again each time the installedScript table changes.
     */
    @Query("SELECT * FROM installedScript WHERE state = 3 ORDER BY installedTime")
    @RewriteQueriesToDropUnusedColumns
    fun queryAllWithFlow(): Flow<List<InstalledScript>>

    @Query(
        "SELECT * FROM installedScript " +
        "WHERE scriptUid = :scriptUid AND versionCode = :versionCode"
    )
    @RewriteQueriesToDropUnusedColumns
    suspend fun query(scriptUid: String, versionCode: Int): ScriptInfo?

    @Query("SELECT createdTime FROM installedScript "+
            "WHERE scriptUid = :scriptUid AND versionCode = :versionCode")
    /**
     * Null means no row exists for this uid and version, which insertOrUpdate treats as a new
     * install.
     */
    suspend fun queryCreateTime(scriptUid: String, versionCode: Int): Long?

    @Query("UPDATE installedScript SET state = :state " +
            "WHERE scriptUid = :scriptUid AND versionCode = :versionCode")
    /**
     * Returns the count of changed rows, so 0 means the uid and version pair was not found.
     */
    suspend fun updateState(scriptUid: String, versionCode: Int, state: Int): Int

    /**
     * Read and write share one transaction. For example, a stored createdTime of 1000 saved again
     * at 5000 becomes convert(1000, 5000), while a new script gets convert(5000, 5000).
     */
    @Transaction
    suspend fun insertOrUpdate(installedScript: InstalledScript) : Boolean{
        val uid = installedScript.scriptInfo.uid
        val versionCode = installedScript.scriptInfo.versionCode
        val createTime = queryCreateTime(uid, versionCode)

        val currentTime = System.currentTimeMillis()
        return if (createTime != null){
            val entity = with(InstalledScript) { installedScript.convert(createTime, currentTime) }
            // False when the update matched no row by primary key.
            update(entity) > 0
        }else{
            val entity = with(InstalledScript) { installedScript.convert(currentTime, currentTime) }
            insert(entity) != -1L
        }
    }

    /**
     * Highest versionCode among the state 3 rows for this uid, or null if there are none.
     */
    @Query("SELECT * FROM installedScript WHERE scriptUid = :scriptUid AND state = 3 ORDER BY versionCode DESC LIMIT 1")
    @RewriteQueriesToDropUnusedColumns
    suspend fun queryAvailableScript(scriptUid: String): InstalledScript?
}
