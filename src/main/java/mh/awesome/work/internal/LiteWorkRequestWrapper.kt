package mh.awesome.work.internal

import androidx.annotation.RestrictTo

import java.lang.System.currentTimeMillis
import java.util.UUID

import kotlin.math.max

import mh.awesome.work.BackoffPolicy
import mh.awesome.work.Data
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters
import mh.awesome.work.addExact

/**
 * Wrapper class for internal use.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LiteWorkRequestWrapper(
    public val requestId: UUID,
    public val uniqueName: String?,
    public val tags: Array<String>,
    public val className: String,
    public val constraints: Map<String, Any>,
    public val initialDelay: Long,
    public val intervalDuration: Long,
    public val shortestIntervalDuration: Long,
    public val backoffPolicy: Class<out BackoffPolicy>,
    public val createdTime: Long,
    public val expiredTime: Long,
    public val isPersistent: Boolean,
    public val maxPermits: Int,
    public val initialPermits: Int,
    public val reusableWorker: Boolean,
    @Volatile
    public var data: Data,
    public val logTag: String?
) {

    /**
     * Taken from the shared counter when the object is built. It is separate from requestId.
     */
    private val id: Int = getAutoIncrementId()

    /**
     * "a.b.MyWorker" becomes "MyWorker". A name with no dot is kept whole.
     */
    public val simpleClassName: String = className.substringAfterLast('.')

    public val mLogTag: String = logTag ?: "LiteWorkManager"

    public companion object {

        private var autoIncrementId = 0

        /**
         * Synchronized, so wrappers built at the same time still get distinct ids.
         */
        @Synchronized
        public fun getAutoIncrementId(): Int = autoIncrementId++

        /**
         * Sets the next id to hand out.
         */
        public fun setAutoIncrementId(id: Int) {
            // The next getAutoIncrementId call returns this value, and later calls count up from
            // it.
            autoIncrementId = id
        }
    }

    /**
     * Whether the request has been taken out of the queue.
     */
    @Volatile
    public var isDequeued: Boolean = false

    /**
     * Whether a worker is running for this request.
     */
    @Volatile
    public var isRunning: Boolean = false

    /**
     * Number of completed runs.
     */
    @Volatile
    public var workCount: Int = 0

    /**
     * Number of retries so far.
     */
    @Volatile
    public var retryCount: Int = 0

    /**
     * Explicit next work time; when set it replaces the computed one.
     */
    @Volatile
    public var customNextWorkTime: Long? = null

    /**
     * current LiteWorker instance associated to this LiteWorkRequest
     */
    @Volatile
    public var worker: LiteWorker? = null

    /**
     * Time of the last run.
     */
    @Volatile
    public var lastWorkTime: Long = 0L

    /**
     * Whether to run without waiting for the initial delay or the interval.
     */
    @Volatile
    public var expedite: Boolean = false

    /**
     * Permits left, starting from [initialPermits].
     */
    @Volatile
    public var remainingPermits: Int = initialPermits

    /**
     * Whether the request waits for a permit.
     */
    @Volatile
    public var awaitPermit: Boolean = false

    /**
     * Id of the permit limit this request is assigned to.
     */
    @Volatile
    public var pLimitId: UUID? = null

    /**
     * Number of slots held; never negative.
     */
    @Volatile
    public var slotted: Int = 0
        set(value) {
            // Negative values are stored as 0.
            field = if (value < 0) 0 else value
        }

    /**
     * Time in milliseconds at which the work should run next.
     */
    public fun getNextWorkTime(): Long {
        // The checks run in priority order: waiting for a permit, first run, explicit time, then
        // backoff or interval. A permit wait wins even over expedite.
        return if (awaitPermit || pLimitId != null)
        // Waiting for a permit: never due on its own
            Long.MAX_VALUE
        else if (workCount == 0 && retryCount == 0)
        // Only take into account the initial delay
            addExact(
                if (expedite) 0L else initialDelay - (currentTimeMillis() - createdTime),
                currentTimeMillis()
            )
        else if (customNextWorkTime != null)
            // Used as an absolute time exactly as given. It skips shortestIntervalDuration and
            // expedite.
            customNextWorkTime!!
        else
            addExact(
                with(
                    if (retryCount > 0) {
                        // After a retry the delay comes from the backoff policy, computed on a
                        // fresh parameters snapshot.
                        BackoffPolicy.calculate(this.backoffPolicy, toLiteWorkParameters())
                    } else {
                        // With no retries pending, the regular interval is the delay.
                        intervalDuration
                    }
                ) {
                    // Time already passed since the last run counts toward the delay.
                    val delta = currentTimeMillis() - lastWorkTime
                    // shortestIntervalDuration is a floor even when expedited. For example, with
                    // interval 60000, floor 10000 and a last run 15000 ms ago, the work is due in
                    // 45000 ms. Expedited, it gives 10000 - 15000 = -5000, so the work is already
                    // due.
                    max(if (expedite) 0L else this, shortestIntervalDuration) - delta
                }, currentTimeMillis()
            )
    }

    /** Make a copy of LiteWorkerParameters which are read-only. */
    public fun toLiteWorkParameters(): LiteWorkerParameters = LiteWorkerParameters(
            requestId,
            uniqueName,
            tags,
            className,
            constraints,
            createdTime,
            expiredTime,
            isPersistent,
            reusableWorker,
            data,
            mLogTag,
            workCount,
            retryCount,
            lastWorkTime
        )

    /**
     * An interval of 0 marks a one-shot request.
     */
    public val isPeriodic: Boolean
        get() = intervalDuration != 0L

    /**
     * The boundary counts as expired: expiredTime equal to now is already expired.
     */
    public val isExpired: Boolean
        get() = expiredTime <= currentTimeMillis()

    public override fun toString(): String = "LiteWorkRequestWrapper(" +
            "requestId=$requestId, uniqueName=$uniqueName, tags=${tags.contentToString()}, " +
            "className='$className', constraints=$constraints, " +
            "initialDelay=$initialDelay, " +
            "intervalDuration=$intervalDuration, " +
            "shortestIntervalDuration=$shortestIntervalDuration, " +
            "backoffPolicy=$backoffPolicy, " +
            "createdTime=$createdTime, expiredTime=$expiredTime, isPersistent=$isPersistent, " +
            "maxPermits=$maxPermits, initialPermits=$initialPermits, " +
            "reusableWorker=$reusableWorker, data=$data, " +
            "id=$id, isDequeued=$isDequeued, workCount=$workCount, retryCount=$retryCount, " +
            "customNextWorkTime=$customNextWorkTime, lastWorkTime=$lastWorkTime, " +
            "expedite=$expedite, remainingPermits=$remainingPermits)"
}
