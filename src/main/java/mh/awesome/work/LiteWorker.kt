package mh.awesome.work

import androidx.annotation.CallSuper

/**
 * A class, helps LiteWorkManager knows actual work to do.
 *
 * @param [params] for querying configured LiteWorkRequest at runtime. You may query id,
 * tags, uniqueName, current work/retry count, etc.
 */
public abstract class LiteWorker(public var params: LiteWorkerParameters) {

    /**
     * A flag to indicate whether LiteWorkManager is trying to cancel this worker.
     */
    @Volatile
    public var isCanceled: Boolean = false
        /**
         * Only cancel() sets this flag. It is volatile so a doWork running on another thread sees
         * the change.
         */
        private set

    /**
     * Requested time of the next work, or null for the default schedule.
     */
    public var nextWorkTime: Long? = null

    /**
     * Runtime properties of this worker, set by the library.
     */
    public var properties: Map<String, Any>? = null
        internal set

    /**
     * Number of completed runs of this work.
     */
    public var workCount: Int = 0
        internal set

    /**
     * Clears the per-run state. Overrides must call super.
     */
    @CallSuper
    public open fun recycle() {
        // Clears the previous run's output so it is not carried into the next run.
        newData = null
        nextWorkTime = null
    }

    /**
     * Data to pass to the next run, or null for none.
     */
    @Volatile
    public var newData: Data? = null

    /**
     *
     * Do the work task in [doWork]
     *
     * @return The result of a [LiteWorker] operation.
     *
     */
    public abstract suspend fun doWork(): Then

    /**
     * True until the work has completed once.
     */
    public val isNewbie: Boolean
        get() = workCount == 0

    /**
     * Marks this worker as canceled.
     */
    internal fun cancel() {
        // Only sets the flag. doWork has to check isCanceled itself to stop early.
        isCanceled = true
    }

    /**
     * Result of a [LiteWorker] run. The value dictates what LiteWorkManager does with the
     * execution.
     *
     * @param message a description of the result.
     */
    public sealed class Then(public val message: String) {
        /**
         * Finish, Continue and Retry do not override equals, so results compare by identity. Check
         * the kind with "is", not by value.
         */
        public companion object {
            /**
             * Default result that finishes the work.
             */
            public val FINISH: Finish = Finish("Default")

            /**
             * Default result that continues the work.
             */
            public val CONTINUE: Continue = Continue("Default")

            /**
             * Default result that retries the work.
             */
            public val RETRY: Retry = Retry("Default")
        }

        /**
         * Finish("Default") prints as "finish for 'Default'".
         */
        override fun toString(): String =
            "${this::class.simpleName?.lowercase()} for '${message}'"

        public class Finish(message: String) : Then(message)

        public class Continue(message: String) : Then(message)

        public class Retry(message: String) : Then(message)
    }
}
