/*
 * Describes one unit of background work as an immutable set of scheduling settings: worker class
 * name, delays, intervals, permits, backoff policy class, constraints and payload data. The
 * companion factories create a LiteWorkerBuilder with the reified worker's class name, apply the
 * caller's configuration block, then call build. build checks the settings, fills unset values
 * with the companion defaults, and re-keys constraints by class name. enqueueIn hands the finished
 * request to LiteWorkManager.enqueue, with REPLACE as the default conflict strategy.
 */
package mh.awesome.work

import java.util.UUID

class LiteWorkRequest internal constructor(
    val id: UUID,
    val uniqueName: String?,
    val tags: Array<String>,
    val className: String,
    val constraints: Map<String, Any>,
    val initialDelay: Long,
    val intervalDuration: Long,
    val shortestIntervalDuration: Long,
    val backoffPolicy: Class<out BackoffPolicy>,
    val expiredTime: Long,
    val isPersistent: Boolean,
    val maxPermits: Int,
    val initialPermits: Int,
    val reusableWorker: Boolean,
    val data: Data,
    val logTag: String?,
) {

    /**
     * Uses the caller's logTag when set, otherwise falls back to "LiteWorkManager".
     */
    val mLogTag = logTag ?: "LiteWorkManager"

    fun enqueueIn(
        liteWorkManager: LiteWorkManager,
        conflictStrategy: ConflictStrategy = ConflictStrategy.REPLACE
    ) {
        liteWorkManager.enqueue(this, conflictStrategy)
    }

    companion object {
        const val DEFAULT_INITIAL_DELAY = 0L
        /**
         * 15 * 60 * 1000 = 900,000.
         */
        const val DEFAULT_INTERVAL_DURATION = 15 * 60 * 1000L
        const val DEFAULT_SHORTEST_INTERVAL_DURATION = 1000L
        val DEFAULT_BACKOFF_POLICY = LinearBackoffPolicy::class.java
        const val DEFAULT_EXPIRED_TIME = Long.MAX_VALUE

        inline fun <reified T : LiteWorker> oneTime(isPersistent: Boolean = false, block: LiteWorkerBuilder.() -> Unit = {}): LiteWorkRequest {
            // A zero interval is what separates a one-time request from a periodic one; build
            // accepts it because it only rejects negative intervals.
            val builder = LiteWorkerBuilder(isPersistent = isPersistent, intervalDuration = 0, className = T::class.java.name)
            builder.block()

            return builder.build()
        }

        inline fun <reified T : LiteWorker> periodic(
            intervalDuration: Long = DEFAULT_INTERVAL_DURATION,
            isPersistent: Boolean = false,
            block: LiteWorkerBuilder.() -> Unit = {}
        ): LiteWorkRequest {
            val builder = LiteWorkerBuilder(
                isPersistent = isPersistent,
                intervalDuration = intervalDuration,
                className = T::class.java.name
            )
            builder.block()

            return builder.build()
        }
    }


    class LiteWorkerBuilder(
        private val isPersistent: Boolean,
        private val intervalDuration: Long,
        private val className: String
    ) {

        var id: UUID? = null
        var uniqueName: String? = null
        var tags: Array<String>? = null
        val constraints = mutableMapOf<Class<out Constraint<*>>, Any>()
        var initialDelay: Long? = null
        var shortestIntervalDuration: Long? = null
        var backoffPolicy: Class<out BackoffPolicy>? = null
        var expiredTime: Long? = null
        /**
         * Defaults to Int.MAX_VALUE, and initialPermits falls back to this value in build.
         */
        var maxPermits = Int.MAX_VALUE // One permit for one concurrent task
        var initialPermits: Int? = null
        var reusableWorker: Boolean? = null
        var data: Data? = null
        var logTag: String? = null

        fun build(): LiteWorkRequest {
            // Rejects negative intervals, log tags of 30 or more characters (a null tag counts as
            // empty), and initialPermits above maxPermits. For example, maxPermits = 3 with
            // initialPermits = 5 throws IllegalArgumentException.
            require(intervalDuration >= 0)
            require(logTag.orEmpty().length < 30)
            require(initialPermits == null || initialPermits!! <= maxPermits)

            // mapKeys builds a new map keyed by each constraint's class name, so later edits to
            // the builder's map do not reach the built request.
            return LiteWorkRequest(
                id ?: UUID.randomUUID(),
                uniqueName,
                tags ?: emptyArray(),
                className,
                constraints.mapKeys { it.key.name },
                initialDelay ?: DEFAULT_INITIAL_DELAY,
                intervalDuration,
                shortestIntervalDuration ?: DEFAULT_SHORTEST_INTERVAL_DURATION,
                backoffPolicy ?: DEFAULT_BACKOFF_POLICY,
                expiredTime ?: DEFAULT_EXPIRED_TIME,
                isPersistent,
                maxPermits,
                initialPermits ?: maxPermits,
                reusableWorker ?: false,
                data ?: Data.EMPTY,
                logTag
            )
        }
    }

    override fun toString(): String {
        // logTag and mLogTag are left out of this text.
        return "LiteWorkRequest(id=$id, uniqueName=$uniqueName, tags=${tags.contentToString()}, className='$className', constraints=$constraints, " +
                "initialDelay=$initialDelay, intervalDuration=$intervalDuration, shortestIntervalDuration=$shortestIntervalDuration, " +
                "backoffPolicy=$backoffPolicy, expiredTime=$expiredTime, isPersistent=$isPersistent, maxPermits=$maxPermits, " +
                "initialPermits=$initialPermits, reusableWorker=$reusableWorker, data=$data)"
    }
}
