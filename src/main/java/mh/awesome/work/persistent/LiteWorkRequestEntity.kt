/*
 * Room row for one work request, converting to and from LiteWorkRequestWrapper. The companion
 * flattens a wrapper into a row. toLiteWorkRequestWrapper rebuilds the wrapper from the
 * constructor fields and then restores the run-time state: work and retry counts, custom next work
 * time, last work time, expedite and remaining permits.
 */
package mh.awesome.work.persistent

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID
import mh.awesome.work.BackoffPolicy
import mh.awesome.work.Data
import mh.awesome.work.LinearBackoffPolicy
import mh.awesome.work.internal.LiteWorkRequestWrapper

@Entity(tableName = "liteWorkRequest")
class LiteWorkRequestEntity(
    @PrimaryKey
    val id: String,
    val uniqueName: String?,
    val tags: Data,
    val className: String,
    val constraints: Data,
    val initialDelay: Long,
    val intervalDuration: Long,
    val shortestIntervalDuration: Long,
    val backoffPolicy: String,
    val createdTime: Long,
    val expiredTime: Long,
    val maxPermits: Int,
    val initialPermits: Int,
    val reusableWorker: Boolean,
    val data: Data,
    val logTag: String?,
    val workCount: Int,
    val retryCount: Int,
    val customNextWorkTime: Long?,
    val lastWorkTime: Long,
    val expedite: Boolean,
    val remainingPermits: Int
) {

    companion object {

        /**
         * Tags are wrapped in a Data under the single key "key" so they fit one column. The
         * constraints are copied into a new Data. The backoff policy is stored by its name, which
         * toLiteWorkRequestWrapper reads back with Class.forName.
         */
        fun fromLiteWorkRequestWrapper(liteWorkRequestWrapper: LiteWorkRequestWrapper): LiteWorkRequestEntity {
            return LiteWorkRequestEntity(
                liteWorkRequestWrapper.requestId.toString(),
                liteWorkRequestWrapper.uniqueName,
                Data.Builder()
                    .put("key", liteWorkRequestWrapper.tags)
                    .build(),
                liteWorkRequestWrapper.className,
                Data.Builder()
                    .putAll(liteWorkRequestWrapper.constraints)
                    .build(),
                liteWorkRequestWrapper.initialDelay,
                liteWorkRequestWrapper.intervalDuration,
                liteWorkRequestWrapper.shortestIntervalDuration,
                liteWorkRequestWrapper.backoffPolicy.name,
                liteWorkRequestWrapper.createdTime,
                liteWorkRequestWrapper.expiredTime,
                liteWorkRequestWrapper.maxPermits,
                liteWorkRequestWrapper.initialPermits,
                liteWorkRequestWrapper.reusableWorker,
                liteWorkRequestWrapper.data,
                liteWorkRequestWrapper.logTag,
                liteWorkRequestWrapper.workCount,
                liteWorkRequestWrapper.retryCount,
                liteWorkRequestWrapper.customNextWorkTime,
                liteWorkRequestWrapper.lastWorkTime,
                liteWorkRequestWrapper.expedite,
                liteWorkRequestWrapper.remainingPermits
            )
        }
    }

    fun toLiteWorkRequestWrapper(): LiteWorkRequestWrapper {
        // Reading the tags uses !! on the "key" entry, so a row whose tags Data lacks a string
        // array there throws instead of loading.
        return LiteWorkRequestWrapper(
            UUID.fromString(id),
            uniqueName,
            tags.getStringArray("key")!!,
            className,
            constraints.keyValueMap,
            initialDelay,
            intervalDuration,
            shortestIntervalDuration,
            try {
                // If Class.forName cannot load the stored name, the exception becomes null and
                // LinearBackoffPolicy is used instead.
                Class.forName(backoffPolicy) as Class<out BackoffPolicy>
            } catch (e: Throwable) {
                null
            } ?: LinearBackoffPolicy::class.java,
            createdTime,
            expiredTime,
            true,
            maxPermits,
            initialPermits,
            reusableWorker,
            data,
            logTag
        ).apply {
            // Set after construction because the constructor does not take these fields. Without
            // this block the rebuilt wrapper would keep its own initial values rather than the
            // stored ones.
            this.workCount = this@LiteWorkRequestEntity.workCount
            this.retryCount = this@LiteWorkRequestEntity.retryCount
            this.customNextWorkTime = this@LiteWorkRequestEntity.customNextWorkTime
            this.lastWorkTime = this@LiteWorkRequestEntity.lastWorkTime
            this.expedite = this@LiteWorkRequestEntity.expedite
            this.remainingPermits = this@LiteWorkRequestEntity.remainingPermits
        }
    }
}
