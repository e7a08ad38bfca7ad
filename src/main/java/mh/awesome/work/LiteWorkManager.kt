/*
 * Schedules and runs LiteWorker jobs from LiteWorkRequest objects, handling delays, constraints,
 * per-class parallelism limits, permits, optional persistence and observer callbacks.
 * ensureNotReleased wraps every change to the request collections as a task on an unlimited
 * channel, and one coroutine drains that channel in order, so the plain maps and sets are only
 * touched from that queue. A request goes from scheduleSync to a delayed job in pendingScope, then
 * to a constraint check or a wait on constraint flows in constraintScope, then to execute. execute
 * either parks it in a full parallelism limit or launches its worker in runningScope. Observer
 * callbacks use a second channel, and once release has been called, public methods return false.
 */
package mh.awesome.work

import android.content.Context
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.log.ILogPrinter
import mh.awesome.work.internal.LiteWorkRequestWrapper
import mh.awesome.work.internal.ParallelismLimit

class LiteWorkManager private constructor(
    context: Context,
    builder: Builder
){
    /**
     * Collects settings before construction; the manager copies the constraint map, limit list and
     * observer set, so changes to the builder after build do not reach the manager.
     */
    class Builder(private val context: Context) {
        var logger: ILogPrinter? = null
        var databaseName:String? = null
        /**
         * Keyed by the constraint's class name, so adding a second constraint of the same class
         * replaces the first.
         */
        internal val constraintMap = mutableMapOf<String, Constraint<*>>()
        internal val pLimitList = mutableListOf<ParallelismLimit>()
        internal val workObserverSet = mutableSetOf<WorkObserver>()

        fun addConstraint(constraint: Constraint<*>){
            constraintMap[constraint.javaClass.name] = constraint
        }

        /**
         * Each call adds a separate limit matched by class name; execute counts a running request
         * against every matching limit, so two limits for one class both count it.
         */
        fun addParallelismLimitForClass(clazz: Class<out LiteWorker>, limit: Int) {
            val parallelismLimit = ParallelismLimit(limit, { request: LiteWorkRequestWrapper ->
                request.className == clazz.name
            })
            pLimitList.add(parallelismLimit)
        }

        fun addWorkObserver(observer: WorkObserver){
            workObserverSet.add(observer)
        }

        /**
         * Given to every worker created by createLiteWorker as its properties map.
         */
        internal val properties = mutableMapOf<String, Any?>()
        fun addProperty(key: String, value: Any?){
            properties[key] = value
        }

        fun build() = LiteWorkManager(context, this)
    }

    companion object{
        const val TAG = "LiteWorkManager"
        /**
         * Creates a Builder, applies the configuration lambda to it, then builds, e.g. build(ctx)
         * { logger = l; addConstraint(c) }.
         */
        fun build(context: Context, builder: Builder.()->Unit)= Builder(context).also(builder).build()
    }

    /**
     * Set to the release coroutine's job as the first step of release; non-null means released,
     * and isReleased reads it without taking the lock.
     */
    @Volatile
    private var releaseJob: Job? = null
    /**
     * Serializes concurrent release calls so only one performs the shutdown while the others wait
     * on releaseJob.
     */
    private val releaseLock = Mutex()

    private val properties: Map<String, Any?>
    internal val logger: ILogPrinter?

    internal val liteWorkRequests = mutableSetOf<LiteWorkRequestWrapper>()
    /**
     * Keeps each running request's worker and coroutine so dequeueSync can cancel both.
     */
    internal val runningLiteWorkRequests = mutableMapOf<LiteWorkRequestWrapper, Pair<LiteWorker, Job>>()
    /**
     * Delayed jobs waiting for a request's next work time; scheduleSync keeps at most one per
     * request.
     */
    private val pendingLiteWorkRequests = mutableMapOf<LiteWorkRequestWrapper, Job>()
    /**
     * Jobs waiting for a request's constraints to be met; awaitConstraintsMetSync keeps at most
     * one per request.
     */
    private val constraintLiteWorkRequests = mutableMapOf<LiteWorkRequestWrapper, Job>()

    /**
     * The SupervisorJob keeps one failing worker coroutine from cancelling the other running
     * workers.
     */
    internal val runningScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pendingScope = CoroutineScope(Dispatchers.Default)
    private val constraintScope = CoroutineScope(Dispatchers.Default)

    // Queued tasks are run one after another by channelJob.
    internal val channel = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    /**
     * Launched on GlobalScope, it ends only when release closes the channel and the remaining
     * tasks have been drained.
     */
    private val channelJob = GlobalScope.launch { for (task in channel) task() }

    internal val db: WorkDatabase?
    internal val constraints: MutableMap<String, Constraint<*>>
    internal val pLimitList: MutableList<ParallelismLimit>
    internal val observers: MutableSet<WorkObserver>

    init {
        logger = builder.logger
        properties = builder.properties

        // Uses "default" when no database name is set; if create yields null, requests are neither
        // persisted nor reloaded.
        db = WorkDatabase.create(context, builder.databaseName?:"default")
        constraints = mutableMapOf<String, Constraint<*>>().apply { putAll(builder.constraintMap) }
        pLimitList = mutableListOf<ParallelismLimit>().apply { addAll(builder.pLimitList) }
        // A CopyOnWriteArraySet, so observers can be added and removed from any thread without
        // going through the channel, while callback iterates a snapshot.
        observers = CopyOnWriteArraySet<WorkObserver>().apply { addAll(builder.workObserverSet) }

        logger?.v(TAG, "Initialize ${hashCode()}")

        if (db != null)
            // The reloaded requests are added and scheduled inside one queued task. That task is
            // queued during construction, so it runs before any enqueue made on the finished
            // instance.
            ensureNotReleased {
                db.queryAll().forEach {
                    liteWorkRequests.add(it)
                    scheduleSync(it)
                }
            }
    }

    /**
     * Observer callbacks are queued here, not on channel, so a slow observer delays other
     * callbacks but not scheduling.
     */
    private val callbackChannel = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private val callbackChannelJob = GlobalScope.launch { for (task in callbackChannel) task() }

    internal val isReleased: Boolean
        get() = releaseJob != null

    /**
     * Returns whether the work was queued, not whether the request was accepted: a duplicate
     * ignored under a non-REPLACE strategy still returns true, and false means the manager is
     * released.
     */
    fun enqueue(request: LiteWorkRequest, conflictStrategy: ConflictStrategy = ConflictStrategy.REPLACE): Boolean =
        ensureNotReleased {
            val wrappedRequest = wrap(request)

            // Without a unique name, a request is a duplicate only if it has the same id; with
            // one, any request sharing that name is a duplicate, whatever its id.
            val existedRequest = if (wrappedRequest.uniqueName.isNullOrEmpty())
                liteWorkRequests.find { it.requestId == wrappedRequest.requestId }
            else liteWorkRequests.find {
                it.uniqueName == wrappedRequest.uniqueName
            }
            existedRequest?.let {
                if (conflictStrategy != ConflictStrategy.REPLACE) {
                    logger?.v(it.mLogTag, "enqueue->ignored duplicate request->existed:$it,duplicate:$wrappedRequest")
                    return@ensureNotReleased
                }
                logger?.v(it.mLogTag, "dequeue->reason:duplicate request->existed:$it,duplicate:$wrappedRequest")
                // Under REPLACE the existing request is removed right here on the queue, deleting
                // its database row and notifying onDequeue, before the new one is added.
                dequeueSync(it, "duplicate request")
            }
            logger?.v(wrappedRequest.mLogTag, "enqueue->request:$wrappedRequest")
            // Stored before scheduling so that init of a later manager on the same database
            // reloads it.
            if (wrappedRequest.isPersistent)
                db?.insert(wrappedRequest)

            liteWorkRequests.add(wrappedRequest)

            if (observers.isNotEmpty())
                callback(wrappedRequest.toLiteWorkParameters()) { observer, params ->
                    observer.onEnqueue(params)
                }

            scheduleSync(wrappedRequest)
        }

    /**
     * Copies the request into the internal wrapper, stamping the current time in milliseconds at
     * the moment of wrapping.
     */
    internal fun wrap(liteWorkRequest: LiteWorkRequest) = LiteWorkRequestWrapper(
        liteWorkRequest.id,
        liteWorkRequest.uniqueName,
        liteWorkRequest.tags,
        liteWorkRequest.className,
        liteWorkRequest.constraints,
        liteWorkRequest.initialDelay,
        liteWorkRequest.intervalDuration,
        liteWorkRequest.shortestIntervalDuration,
        liteWorkRequest.backoffPolicy,
        System.currentTimeMillis(),
        liteWorkRequest.expiredTime,
        liteWorkRequest.isPersistent,
        liteWorkRequest.maxPermits,
        liteWorkRequest.initialPermits,
        liteWorkRequest.reusableWorker,
        liteWorkRequest.data,
        liteWorkRequest.logTag
    )

    internal fun callback(
        params: LiteWorkerParameters,
        action:(WorkObserver, LiteWorkerParameters)->Unit){
        // Snapshots the observers and queues one task per observer, so each callback runs later on
        // callbackChannel; once release has closed that channel, trySend fails and the callback is
        // dropped.
        observers.toList().forEach { observer ->
            callbackChannel.trySend { action(observer, params) }
        }
    }

    /**
     * True only when every constraint the request names has a required value equal to the
     * constraint's current flow value. A name with no registered constraint is logged and counted
     * as met, and a request with no constraints passes at once.
     */
    internal fun checkConstraintsSync(request: LiteWorkRequestWrapper): Boolean =
        request.constraints.all { (name, value) ->
            val constraint = this.constraints[name]
            if (constraint == null) {
                logger?.e(request.mLogTag, "Unknown constraint, name:$name")
                true
            } else value == constraint.constraintFlow.value
        }

    /**
     * Builds the worker by reflection through a constructor taking LiteWorkerParameters; any
     * throwable, such as an unknown class name or a class that is not a LiteWorker, yields null,
     * and execute then dequeues the request.
     */
    internal fun createLiteWorker(request: LiteWorkRequestWrapper): LiteWorker? = try {
        Class.forName(request.className)
            .asSubclass(LiteWorker::class.java)
            .getDeclaredConstructor(LiteWorkerParameters::class.java)
            .newInstance(request.toLiteWorkParameters())
            .also { it.properties = properties as Map<String, Any> }
    } catch (e: Throwable) {
        null
    }

    /**
     * Queued variant: it runs later on the channel and is skipped if the request was dequeued in
     * the meantime.
     */
    internal fun dequeue(request: LiteWorkRequestWrapper, reason: String, wipe: Boolean = true) {
        ensureNotReleased(request) {
            dequeueSync(request, reason, wipe)
        }
    }

    /**
     * Must run on the channel queue. A second call for the same request finds it already removed
     * and returns without effect.
     */
    internal fun dequeueSync(request: LiteWorkRequestWrapper, reason: String, wipe: Boolean = true) {
        if (!liteWorkRequests.remove(request))
            return
        logger?.v(request.mLogTag, "dequeue->reason:$reason, request:$request, totalNum:${liteWorkRequests.size}")
        // Marks the request so that tasks already queued through ensureNotReleased(request), and
        // later scheduleSync calls, skip it.
        request.isDequeued = true
        pLimitList.forEach { it.remove(request) }
        constraintLiteWorkRequests.remove(request)?.cancel()
        pendingLiteWorkRequests.remove(request)?.cancel()
        runningLiteWorkRequests.remove(request)?.let { (worker, job) ->
            worker.cancel()
            job.cancel()
        }
        // With wipe false (expiry and release), the database row and observers are left alone, so
        // a persistent request removed by release stays stored for a later manager to reload.
        if (wipe) {
            if (request.isPersistent)
                db?.delete(request.requestId.toString())
            if (observers.isNotEmpty())
                callback(request.toLiteWorkParameters()) { observer, params ->
                    observer.onDequeue(params)
                }
        }
    }

    private fun dequeueByCondition(
        reason: String,
        block: LiteWorkRequestWrapper.() -> Boolean
    ) = ensureNotReleased {
        // filter builds a new list first, so dequeueSync can remove entries from liteWorkRequests
        // during the loop.
        liteWorkRequests.filter(block)
            .forEach {
                dequeueSync(it, reason)
            }
    }

    /**
     * Returns whether the task was queued, not whether any request matched.
     */
    fun dequeueByClass(
        clazz: Class<out LiteWorker>,
        reason: String = ""
    ): Boolean {
        val name = clazz.name
        return dequeueByCondition(reason) { className == name }
    }

    fun dequeueById(
        id: UUID,
        reason: String = ""
    ) = dequeueByCondition(reason) { requestId == id }

    fun dequeueByTag(
        tag: String,
        reason: String = ""
    ) = dequeueByCondition(reason) { tags.contains(tag) }

    fun dequeueByUniqueName(
        uniqueName: String,
        reason: String = ""
    ) = dequeueByCondition(reason) { this.uniqueName == uniqueName }

    fun dequeueAll(
        reason: String = "Dequeue all"
    ) = ensureNotReleased {
        liteWorkRequests.toList().forEach {
            dequeueSync(it, reason)
        }
    }

    private fun expediteByCondition(block: LiteWorkRequestWrapper.() -> Boolean) = ensureNotReleased {
        liteWorkRequests.filter(block)
            .forEach { expediteSync(it) }
    }

    /**
     * Sets expedite and reschedules; scheduleSync then replaces the pending delay job with one
     * that skips the delay. A running request keeps the flag but is not rescheduled by this call.
     */
    internal suspend fun expediteSync(request: LiteWorkRequestWrapper) {
        request.expedite = true
        logger?.v(request.mLogTag, "expedite->request:$request")
        updatePersistentRequest(request)
        scheduleSync(request)
    }

    fun expediteByClass(clazz: Class<out LiteWorker>): Boolean {
        val name = clazz.name
        return expediteByCondition { className == name }
    }

    fun expediteByTag(tag: String) = expediteByCondition { tags.contains(tag) }

    fun expediteById(id: UUID) = expediteByCondition { requestId == id }

    fun expediteByUniqueName(uniqueName: String) = expediteByCondition { this.uniqueName == uniqueName }

    private fun permitByCondition(number: Int, block: LiteWorkRequestWrapper.() -> Boolean) = ensureNotReleased {
        liteWorkRequests.filter(block)
            .forEach {
                // Adds number to the remaining permits as given, persists the new count and
                // reschedules the request.
                it.remainingPermits += number
                updatePersistentRequest(it)
                scheduleSync(it)
            }
    }

    fun permitByClass(clazz: Class<out LiteWorker>, number: Int = 1): Boolean {
        val name = clazz.name
        return permitByCondition(number) { className == name }
    }

    fun permitByTag(tag: String, number: Int = 1) = permitByCondition(number) { tags.contains(tag) }

    fun permitById(id: UUID, number: Int = 1) = permitByCondition(number) { requestId == id }

    fun permitByUniqueName(uniqueName: String, number: Int = 1) =
        permitByCondition(number) { this.uniqueName == uniqueName }

    /**
     * Must run on the channel queue. Running and dequeued requests are left as they are, and an
     * expired request is removed without wiping its row or notifying observers.
     */
    internal suspend fun scheduleSync(request: LiteWorkRequestWrapper) {
        if (request.isRunning)
            return
        if (request.isDequeued) {
            logger?.e(TAG, "The request was already dequeued! request:$request, stackTrace:${Exception().stackTraceToString()}")
            return
        }
        if (request.isExpired) {
            dequeueSync(request, "expired", false)
            return
        }
        // Waits until any earlier pending job of this request has finished cancelling before
        // replacing it.
        pendingLiteWorkRequests[request]?.cancelAndJoin()
        pendingLiteWorkRequests[request] = pendingScope.launch {
            if (!request.expedite)
                // The wait is the next work time minus now, e.g. 5000 ms ahead gives delay(5000);
                // a time already past gives a negative value, for which delay returns at once.
                delay(request.getNextWorkTime() - System.currentTimeMillis())
            // After the delay the decision moves back onto the channel and is skipped if the
            // request was dequeued while waiting.
            ensureNotReleased(request) {
                pendingLiteWorkRequests.remove(request)
                if (checkConstraintsSync(request))
                    execute(request)
                else
                    awaitConstraintsMetSync(request)
            }
        }
    }

    /**
     * Collects the merged flows of this request's registered constraints and rechecks all
     * constraints on every emission. The first emission that finds them all met queues execute.
     */
    internal fun awaitConstraintsMetSync(request: LiteWorkRequestWrapper) {
        constraintLiteWorkRequests.remove(request)?.cancel()
        constraintLiteWorkRequests[request] = constraintScope.launch {
            val flows = request.constraints.keys.mapNotNull { constraints[it]?.constraintFlow }
            // e.g. a request that needs two constraints waits until an emission from either one
            // finds both at their required values.
            merge(*flows.toTypedArray()).first { checkConstraintsSync(request) }
            ensureNotReleased(request) {
                constraintLiteWorkRequests.remove(request)
                execute(request)
            }
        }
    }

    internal fun execute(request: LiteWorkRequestWrapper) {
        ensureNotReleased(request) {
            // A full limit that accepts the request holds it until a running request frees a
            // slot (tryToWakeupLimitedRequest).
            pLimitList.firstOrNull { it.predicate(request) && it.isOverflow() }?.let {
                // The request waits inside the limit. When tryToWakeupLimitedRequest polls it, it
                // goes through scheduleSync again, so its timing and constraints are checked once
                // more.
                it.add(request)
                logger?.v(request.mLogTag, "limited->pLimitId:${request.pLimitId}, request:$request")
                return@ensureNotReleased
            }
            // Created only after the limit check, so a request held by a limit creates no worker.
            val worker = createLiteWorker(request)
            if (worker == null) {
                logger?.e(request.mLogTag, "Failed to create worker, request:$request")
                dequeueSync(request, "worker creation failed")
                return@ensureNotReleased
            }
            // Counts the request against every matching limit, not only the first, so each limit's
            // count covers all its running requests.
            pLimitList.forEach { if (it.predicate(request)) it.increase(request) }
            // Registered in the same queued task that launches it, so any dequeue queued later
            // finds and cancels it.
            runningLiteWorkRequests[request] = worker to runningScope.launch {
                val then = try {
                    worker.doWork()
                } catch (e: CancellationException) {
                    // Rethrown so that a cancellation from dequeueSync or release ends the
                    // coroutine instead of becoming a Retry.
                    throw e
                } catch (e: Throwable) {
                    logger?.e(request.mLogTag, "doWork failed, request:$request, error:${e.stackTraceToString()}")
                    // As executeWork does, a thrown exception becomes a Retry carrying the stack trace.
                    LiteWorker.Then.Retry(e.stackTraceToString())
                }
                logger?.v(request.mLogTag, "finished->then:$then${getNextTimeString(request, worker, then)}")
                // Retry always reschedules, while Continue reschedules only periodic requests. Any
                // other result, or Continue on a one-off request, dequeues with wipe, deleting the
                // row and notifying onDequeue. The worker's newData and nextWorkTime are passed
                // on, with permitConsumed set to true.
                if (then is LiteWorker.Then.Retry || (then is LiteWorker.Then.Continue && request.isPeriodic))
                    finishedAndReschedule(request, worker.newData, worker.nextWorkTime, true)
                else
                    dequeue(request, "finished")
                // Queued after the reschedule or dequeue task, so by the time a waiting request is
                // woken, the finished one has been removed from runningLiteWorkRequests.
                tryToWakeupLimitedRequest(request)
            }
        }
    }

    /**
     * Drops the running entry, hands the results to onWorkFinished, persists the updated fields
     * and schedules the next run, all in one queued task.
     */
    internal fun finishedAndReschedule(
        request: LiteWorkRequestWrapper,
        newData: Data?,
        nextWorkTime: Long?,
        permitConsumed: Boolean
    ) {
        ensureNotReleased(request) {
            runningLiteWorkRequests.remove(request)
            request.onWorkFinished(newData, nextWorkTime, permitConsumed)
            updatePersistentRequest(request)
            scheduleSync(request)
        }
    }

    /**
     * Used only for the log line when work finishes; it uses the same condition as the reschedule
     * in execute and shows the worker's requested time, falling back to the request's computed
     * one.
     */
    internal fun getNextTimeString(request: LiteWorkRequestWrapper, worker: LiteWorker, then: LiteWorker.Then): String =
        if (then is LiteWorker.Then.Retry || (then is LiteWorker.Then.Continue && request.isPeriodic))
            ", nextWorkTime:${worker.nextWorkTime ?: request.getNextWorkTime()}"
        else ""

    /**
     * For each limit whose decreaseIfLimited returns true for this request, at most one waiting
     * request is polled and scheduled.
     */
    internal fun tryToWakeupLimitedRequest(request: LiteWorkRequestWrapper) {
        ensureNotReleased {
            pLimitList.forEach { limit ->
                if (limit.decreaseIfLimited(request)) limit.poll()?.let { scheduleSync(it) }
            }
        }
    }

    /**
     * Writes the fields that change between runs, keyed by the request id string; nothing is
     * written for non-persistent requests or when there is no database.
     */
    internal fun updatePersistentRequest(request: LiteWorkRequestWrapper) {
        if (request.isPersistent)
            db?.update(
                request.requestId.toString(),
                request.data,
                request.workCount,
                request.retryCount,
                request.lastWorkTime,
                request.expedite,
                request.remainingPermits
            )
    }

    /**
     * Replaces any constraint of the same class; a request already in awaitConstraintsMetSync
     * keeps collecting the flows it picked up when its wait began.
     */
    fun addConstraint(constraint: Constraint<*>) = ensureNotReleased {
        constraints[constraint.javaClass.name] = constraint
    }

    /**
     * Applies to execute calls after this task runs; requests already running were never counted
     * by the new limit.
     */
    fun addParallelismLimitForClass(clazz: Class<out LiteWorker>, limit: Int) = ensureNotReleased {
        pLimitList.add(ParallelismLimit(limit, { request: LiteWorkRequestWrapper ->
            request.className == clazz.name
        }))
    }

    fun addWorkObserver(observer: WorkObserver) {
        observers.add(observer)
    }

    fun removeWorkObserver(observer: WorkObserver) {
        observers.remove(observer)
    }

    /**
     * Resumes inside a queued task with a snapshot of every request's parameters, filtered by
     * filter, so work queued earlier is already reflected; it resolves to null if the manager is
     * already released.
     */
    fun fetch(filter: LiteWorkerParameters.() -> Boolean): Deferred<Set<LiteWorkerParameters>?> = GlobalScope.async {
        suspendCancellableCoroutine<Set<LiteWorkerParameters>?> { cont ->
            if (!ensureNotReleased {
                    cont.resume(liteWorkRequests.map { it.toLiteWorkParameters() }.filter(filter).toSet())
                })
                cont.resume(null)
        }
    }

    /**
     * Emits a single set and completes; a released manager yields an empty set.
     */
    fun fetchForFlow(filter: LiteWorkerParameters.() -> Boolean): Flow<Set<LiteWorkerParameters>> = flow {
        coroutineScope {
            emit(fetch(filter).await() ?: emptySet())
        }
    }

    /**
     * Only the first call performs the shutdown; later or concurrent calls wait for that call's
     * job.
     */
    fun release(): Job = GlobalScope.launch {
        // A fast path without the lock; the check is repeated under releaseLock because two calls
        // can both get past it.
        if (releaseJob != null) {
            releaseJob?.join()
            return@launch
        }
        releaseLock.withLock {
            if (releaseJob != null) {
                releaseJob?.join()
                return@withLock
            }
            // Setting releaseJob first makes isReleased true, so ensureNotReleased queues no new
            // tasks from here on, including those from finishing workers.
            releaseJob = coroutineContext.job
            // The last task dequeues everything with wipe false. This cancels running workers but
            // keeps persisted rows and sends no onDequeue callbacks.
            channel.trySend {
                liteWorkRequests.toList().forEach {
                    dequeueSync(it, "released", false)
                }
            }
            channel.close()

            // Waits until every task queued before the close, including the one above, has run.
            channelJob.join()

            // Pending and constraint jobs are cancelled and joined, while running jobs are only
            // joined, because the final task already cancelled them.
            constraintScope.coroutineContext.job.children.forEach {
                it.cancelAndJoin()
            }
            constraintScope.cancel()

            pendingScope.coroutineContext.job.children.forEach {
                it.cancelAndJoin()
            }
            pendingScope.cancel()

            runningScope.coroutineContext.job.children.forEach {
                it.join()
            }
            runningScope.cancel()

            constraints.values.forEach {
                it.release()
            }

            // Closing still lets callbacks that are already queued run before callbackChannelJob
            // ends.
            callbackChannel.close()
            BackoffPolicy.clear()
            // Closed last, after every task that could write to it has finished.
            db?.closeDb()

            logger?.v(TAG, "Released ${hashCode()}")
        }
    }.asNonCancelable()

    @Deprecated("", ReplaceWith("release().join()"))
    suspend fun releaseAndJoin() = release().join()

    // Queues the block on the channel unless the manager is released; skipped if the request was dequeued meanwhile.
    private inline fun ensureNotReleased(
        request: LiteWorkRequestWrapper? = null,
        crossinline block: suspend () -> Unit
    ): Boolean = if (isReleased) false else channel.trySend {
        // The dequeued check happens when the task runs, not when it is queued, so a block queued
        // before a dequeue is still skipped if that dequeue runs first.
        if (request?.isDequeued != true)
            block()
    }.isSuccess
}
