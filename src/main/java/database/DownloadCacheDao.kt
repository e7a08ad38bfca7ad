package database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DownloadCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(entity: DownloadCacheEntity)

    @Query("SELECT * FROM downloadCache WHERE id = :id")
    fun get(id: String): DownloadCacheEntity?

    @Query("UPDATE downloadCache SET completed = 1, md5 = :md5 WHERE id = :id")
    fun onComplete(id: String, md5: String)

    @Query("UPDATE downloadCache SET `offset` = :cur WHERE id = :id")
    fun onProgress(id: String, cur: Long)

    @Query("DELETE FROM downloadCache WHERE id = :id")
    fun delete(id: String): Int
}
