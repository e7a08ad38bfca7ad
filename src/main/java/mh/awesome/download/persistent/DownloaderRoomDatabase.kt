/*
 * Keeps download progress records in a Room database and serves them through the
 * DownloadCacheStore interface. Each store call maps onto one dao call, with add and get copying
 * all eight fields one for one between DownloadCache and DownloadCacheEntity. The companion's
 * create builds the database under a name prefixed with "DLD_", and release closes it.
 */
package mh.awesome.download.persistent

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.download.DownloadCache
import app.download.DownloadCacheStore
import database.DownloadCacheDao
import database.DownloadCacheEntity

@Database(entities = [DownloadCacheEntity::class], version = 1, exportSchema = false)
@Keep
abstract class DownloaderRoomDatabase : RoomDatabase(), DownloadCacheStore {
    /**
     * Room supplies this dao's implementation, and every store method below delegates to it.
     */
    abstract val dao: DownloadCacheDao

    override fun add(cache: DownloadCache) {
        dao.add(
            DownloadCacheEntity(
                id = cache.id,
                url = cache.url,
                absolutePath = cache.absolutePath,
                eTag = cache.eTag,
                totalLength = cache.totalLength,
                offset = cache.offset,
                md5 = cache.md5,
                completed = cache.completed,
            )
        )
    }

    override fun get(id: String): DownloadCache? {
        // A missing row for the id yields null; otherwise the entity's fields are copied back into
        // a DownloadCache.
        return dao.get(id)?.let {
            DownloadCache(
                id = it.id,
                url = it.url,
                absolutePath = it.absolutePath,
                eTag = it.eTag,
                totalLength = it.totalLength,
                offset = it.offset,
                md5 = it.md5,
                completed = it.completed,
            )
        }
    }

    override fun onComplete(id: String, md5: String) {
        dao.onComplete(id, md5)
    }

    override fun onProgress(id: String, cur: Long) {
        dao.onProgress(id, cur)
    }

    override fun release() {
        close()
    }

    override fun remove(id: String): Int {
        return dao.delete(id)
    }

    companion object {
        @JvmStatic
        fun create(context: Context, dbNamePostfix: String): DownloadCacheStore {
            // For example, the postfix "main" names the database "DLD_main", so distinct postfixes
            // give separate databases. With the builder's default settings, Room rejects queries
            // made on the main thread.
            return Room.databaseBuilder(context, DownloaderRoomDatabase::class.java, "DLD_$dbNamePostfix").build()
        }
    }
}
