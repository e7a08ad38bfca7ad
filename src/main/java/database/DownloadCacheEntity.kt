package database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the downloadCache table; the columns follow DownloaderOpenHelperDelegate.
 */
@Entity(tableName = "downloadCache")
data class DownloadCacheEntity(
    @PrimaryKey @JvmField val id: String,
    @JvmField val url: String,
    @JvmField val absolutePath: String,
    @JvmField val eTag: String,
    @JvmField val totalLength: Long,
    @JvmField val offset: Long,
    @JvmField val md5: String,
    @JvmField val completed: Boolean,
)
