/*
 * Keeps the script task queue: queued tasks sit in a sorted list mirrored by a list of external
 * views, and each wake-up of a conflated signal launches executeTask. That method picks at most
 * one runnable task, registers it as the serial task or one of up to five parallel tasks, and runs
 * it through the interceptor chain outside the locks. When the run ends, the schedule from the
 * chain or from the result decides whether the task leaves the queue or is re-phased and kept.
 * Timers on one HandlerThread drive phase-duration ends, expiry and a per-task work-time limit,
 * and a second thread re-arms them when handler delays drift. Locks are taken in the order
 * queueStateLock, runningTaskLock, taskLock, and in this file the methods ending in Locked are
 * called with taskLock held.
 */
package com.dordevo.auto.core.task

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import com.dordevo.auto.Chain
import com.dordevo.auto.LaunchResult
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptTaskCentre
import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.ScriptTaskInterceptor
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.executor.LaunchConfigInternal
import com.dordevo.auto.core.scriptExecutor
import com.dordevo.auto.data.Repos
import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskMediator
import com.dordevo.auto.model.ScriptTaskRecord
import com.dordevo.auto.model.internal.ScriptResultWrapper
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.model.internal.ScriptTaskRecordInternal
import com.dordevo.auto.model.internal.asExternal
import com.dordevo.auto.model.internal.asInternal
import com.dordevo.auto.model.internal.isExpired
import com.dordevo.auto.runtime.ScriptExportInternal
import com.dordevo.auto.runtime.exception.ScriptCloseException
import com.dordevo.auto.runtime.module.task.TaskModule
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mh.awesome.util.Extension.TAG
import mh.awesome.util.MResult
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.Triple
import kotlin.Unit
import kotlin.math.max

class ScriptTaskCentreInternalImpl() : ScriptTaskCentreInternal {
    // 每次state的类型或flag变化时递增
    private var stateVersion = 0
    /**
     * Hosts the signal loop and each executeTask run. addTask, removeTask and the phase and expiry
     * handlers switch into its context with withContext, and that context carries this scope's
     * Job, so close can wait for all of them by joining its children before cancelling it.
     */
    private val atomicScope = CoroutineScope(MelodyClientInternal.mDispatcher)
    /**
     * Hosts the handler hand-offs, the restore at start-up, the start and stop jobs and
     * applyTempPhase; close cancels it first, so no new timer-driven or state work starts while
     * the queue shuts down.
     */
    private val nonatomicScope = CoroutineScope(MelodyClientInternal.mDispatcher)
    /**
     * One thread serves phaseHandler, expirationHandler and workTimeHandler, so their messages are
     * handled one at a time. Each message's what is the task id, so removeMessages(task.id) on one
     * handler cancels only that handler's pending message for the task.
     */
    private val looper = HandlerThread("Melody:${TAG}.Handler").apply { start() }.looper
    /**
     * A separate thread, so the maintenance tick is not held up by work that blocks the other
     * looper, such as workTimeHandler's runBlocking.
     */
    private val maintainerLooper =
            HandlerThread("Melody:${TAG}.HandlerMaintainer").apply { start() }.looper
    private var lastMaintenanceTime = SystemClock.elapsedRealtime()

    private var maintainerHandler = object : Handler(maintainerLooper) {
        override fun handleMessage(msg: Message) {
            // Ticks are scheduled MAINTENANCE_PERIOD (2000 ms) apart by a Handler delay, which
            // runs on uptime, while this gap uses elapsedRealtime, which also counts deep sleep. A
            // gap over 3000 ms means the device slept or the thread stalled, so every phase and
            // expiry message is re-sent with a delay recomputed from now; for example, after 10 s
            // asleep the gap is about 12000 ms.
            val delay = SystemClock.elapsedRealtime() - lastMaintenanceTime
            if (delay > 3000) {
                LsLog.v("ScriptQueue", "调整Handler延迟时间->差值:$delay")
                nonatomicScope.launch { resendHandlerMessages() }
            }
            // Re-arms the next tick on every message, so the tick keeps running for as long as the
            // maintainer looper lives.
            maintainHandlerDelay()
        }
    }

    /**
     * Fires when a task's current phase duration runs out. The work is moved into a coroutine so
     * the handler thread returns at once, and the phase is re-evaluated under taskLock.
     */
    internal var phaseHandler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val task = msg.obj as ScriptTaskInternal
            nonatomicScope.launch { onPhaseMessage(task) }
        }
    }
    /**
     * Fires at the task's expiredTime and is handled the same way as phaseHandler, in a coroutine
     * that takes taskLock.
     */
    internal var expirationHandler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val task = msg.obj as ScriptTaskInternal
            nonatomicScope.launch { onExpirationMessage(task) }
        }
    }
    /**
     * Fires WORK_TIME plus BUFFER_WORK_TIME after the last successful refreshWorkTime and stops
     * the task with NoWorkTime. The message carries only the id in what, so nothing happens if the
     * task has already left the running set. runBlocking holds this looper thread until
     * runningTaskLock is free, which delays phase and expiry messages meanwhile.
     */
    private var workTimeHandler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            runBlocking { runningTaskLock.withLock { runningTaskLocked.find(msg.what)?.stop(ScriptResult.NoWorkTime) } }
        }
    }
    /**
     * Each entry is a provider read at dispatch time, so a listener set on MelodyClientInternal
     * later is still reached, and a null result is skipped.
     */
    private val eventListeners = listOf<() -> ScriptTaskEventListener?>({ MelodyClientInternal.scriptTaskEventListener })
    /**
     * Queue order: executeTask considers index 0 first. The list is kept index for index in step
     * with externalTasks, and both change only under taskLock.
     */
    internal val tasks = mutableListOf<ScriptTaskInternal>()
    private val externalTasks = mutableListOf<ScriptTask>()
    /**
     * Conflated: any number of wakeTaskQueue calls made before the loop receives collapse into one
     * pending signal, and trySend never suspends.
     */
    private val signal = Channel<Unit>(Channel.CONFLATED)
    /**
     * The set of tasks now running; it is read and changed under runningTaskLock.
     */
    private val runningTaskLocked = RunningTask()
    private var state: ScriptTaskCentre.TaskQueueState = ScriptTaskCentre.TaskQueueState.Stopped()
    internal val taskLock = Mutex() // 包括修改:tasks,externalTasks,TaskModule.
    private val queueStateLock = Mutex()    // 包括修改:state
    /**
     * Guards runningTaskLocked. Whenever it is held together with taskLock it is taken first, as
     * in executeTask, its settling step and removeTask.
     */
    private val runningTaskLock = Mutex()

    init {
        // watch signal
        atomicScope.launch {
            // Runs executeTask once at start and once more for each signal received. Each attempt
            // is its own coroutine, so a task running its chain never blocks the loop;
            // executeTask's locks keep the attempts in order. Cancelling signal in close makes
            // receive throw, which ends the loop.
            while (true) {
                atomicScope.launch { executeTask() }
                signal.receive()
            }
        }
        nonatomicScope.launch {
            // Restores persisted tasks under taskLock. The whole list is wrapped as one group, so
            // the remaining tasks go to a single enqueueTaskLocked call and the queue-changed
            // notification is sent once.
            taskLock.withLock {
                // 跳过已在队列中的任务
                val addedIds = tasks.map { it.id }
                Repos.scriptTaskRepo().getAllTask()
                        .let { listOf(it) }.forEach { group ->
                            enqueueTaskLocked(*(group.mapNotNull { if (addedIds.contains(it.id)) null else it }.toTypedArray()))
                        }
            }
            // Starts the self-repeating maintenance tick once the restore is done.
            maintainHandlerDelay()
        }
    }

    /** 任务执行链 */
    inner class ChainInternal(private val curTask: ScriptTaskInternal, internal val interceptors: List<ScriptTaskInterceptor>) : Chain(curTask.external) {
        /**
         * Index of the next interceptor to call. Each next() consumes one, and once all are
         * consumed the following call runs the task.
         */
        internal var callCount = 0
        /**
         * Wall-clock start of the chain, used as the time of results that are built without a
         * script run.
         */
        internal val startTime = System.currentTimeMillis()

        /**
         * Produces the run's result, its stored record and its schedule. A scriptResult already on
         * the chain, or a canceledResult recorded on the task, is recorded without launching.
         * After a successful launch it waits for the script to end; a load failure is recorded as
         * the result.
         */
        internal suspend fun execute(): Triple<ScriptResult, ScriptTaskRecordInternal, ScriptTaskMediator.Schedule> {
            val result = scriptResult
            if (result != null) {
                return finish(ScriptResultWrapper(result, startTime))
            }
            val waitingCancelResult = curTask.canceledResult
            if (waitingCancelResult != null) {
                return finish(ScriptResultWrapper(waitingCancelResult, startTime))
            }
            val executor = scriptExecutor
            return when (val launchResult = executor.launchScriptWithTask(curTask, LaunchConfigInternal(curTask.isDebug))) {
                is LaunchResult.Success -> {
                    val scriptExport = launchResult.value as ScriptExportInternal
                    // scriptExport is published and canceledResult is read under the same
                    // executeLock, so a cancellation recorded before publication is not missed: it
                    // is applied here by closing the export with that result.
                    val canceledResult = curTask.executeLock.withLock {
                        curTask.scriptExport = scriptExport
                        curTask.canceledResult
                    }
                    if (canceledResult == null) {
                        // Starts the work-time limit: the task is stopped with NoWorkTime after
                        // WORK_TIME plus BUFFER_WORK_TIME unless the limit is refreshed or lifted.
                        // The Boolean result is ignored here.
                        refreshWorkTime(curTask.id)
                    } else {
                        scriptExport.close(canceledResult)
                    }
                    // Suspends until the script ends. The pending work-time message is then
                    // removed, so it cannot hit a later run with the same id.
                    val wrapper = scriptExport.wait()
                    workTimeHandler.removeMessages(curTask.id)
                    finish(wrapper)
                }
                is LaunchResult.Failure -> finish(ScriptResultWrapper(launchResult.loadError, startTime))
            }
        }

        /**
         * Persists a record of this run and converts the task's schecule string into a schedule.
         * scriptExport is cleared, so refreshWorkTime no longer finds a launch time for the task.
         */
        suspend fun finish(result: ScriptResultWrapper): Triple<ScriptResult, ScriptTaskRecordInternal, ScriptTaskMediator.Schedule> {
            val record = Repos.scriptTaskRepo().insertRecord(curTask, result)
            val mediator = ScriptTaskMediator.Schedule.convert(curTask.schecule)
            curTask.scriptExport = null
            return Triple(result.scriptResult, record, mediator)
        }

        // 依次调用拦截器,全部调用完后执行任务
        override suspend fun next(message: String?): ScriptTaskMediator = withContext(atomicScope.coroutineContext) {
            // callCount is read and then incremented, so an interceptor that calls next again gets
            // the following interceptor; the whole call runs in atomicScope's context.
            val interceptor = interceptors.getOrNull(callCount++)
            if (interceptor != null) {
                interceptor.intercept(this@ChainInternal)
            } else {
                val (result, record, schedule) = execute()
                ScriptTaskMediator(scriptResult = result, scriptTaskRecord = record.asExternal(), schedule = schedule)
            }
        }
    }

    /**
     * Holds at most one serial task and up to five parallel tasks. The add and remove methods are
     * synchronized, and each change publishes the new running set to MelodyClient.State.
     */
    inner class RunningTask {
        var serialTask: ScriptTaskInternal? = null
            private set
        var parallelTasks = listOf<ScriptTaskInternal>()
            private set
        /**
         * True at five parallel tasks. executeTask then picks no more parallel tasks, and
         * addParallelTask throws IllegalStateException.
         */
        val isOverflowing get() = parallelTasks.size >= 5

        @Synchronized
        fun addParallelTask(parallelTask: ScriptTaskInternal) {
            check(!isOverflowing) { "Parallel task is overflowing" }
            check(!parallelTasks.contains(parallelTask)) { "Parallel task is already exists:$parallelTask" }
            // += builds a new list rather than changing the old one, so code still iterating an
            // earlier list is not disturbed.
            parallelTasks += parallelTask
            MelodyClient.State.runningParallelTaskChanged(parallelTasks.map { it.external })
        }

        @Synchronized
        fun addSerialTask(serialTask: ScriptTaskInternal) {
            check(this.serialTask == null) { "Serial task is not null" }
            this.serialTask = serialTask
            MelodyClient.State.runningSerialTaskChanged(serialTask.external)
        }

        /**
         * Maps a task id to the wall-clock time of its last successful refreshWorkTime.
         * ignoreWorkTimeLimit and remainingWorkTime require an entry, and removeTask drops it.
         */
        val lastRefreshWorkTime: MutableMap<Int, Long> = mutableMapOf()

        @Synchronized
        fun removeTask(task: ScriptTaskInternal) {
            lastRefreshWorkTime.remove(task.id)
            // The serial slot is checked first. Otherwise the task must be a parallel one, or
            // require throws IllegalArgumentException.
            if (serialTask == task) {
                serialTask = null
                MelodyClient.State.runningSerialTaskChanged(null)
                return
            }
            require(parallelTasks.contains(task)) { "Task not found" }
            parallelTasks -= task
            MelodyClient.State.runningParallelTaskChanged(parallelTasks.map { it.external })
        }

        /**
         * Asks every running task to stop without waiting; stopAndJoinAll instead waits on each
         * task in turn.
         */
        suspend fun stopAll(scriptResult: ScriptResult) {
            serialTask?.stop(scriptResult)
            parallelTasks.forEach { it.stop(scriptResult) }
        }

        suspend fun stopAndJoinAll(scriptResult: ScriptResult) {
            serialTask?.stopAndJoin(scriptResult)
            parallelTasks.forEach { it.stopAndJoin(scriptResult) }
        }

        /**
         * Looks in the serial slot first, then in the parallel list; returns null when the id is
         * not running.
         */
        fun find(taskId: Int): ScriptTaskInternal? {
            serialTask?.also { if (it.id == taskId) return it }
            parallelTasks.forEach { if (it.id == taskId) return it }
            return null
        }
    }

    /**
     * Picks and starts at most one task, then settles it after its chain ends. Selection holds all
     * three locks, but the chain itself runs with none held, so other attempts and API calls can
     * proceed meanwhile.
     */
    internal suspend fun executeTask() {
        val runningTask: ScriptTaskInternal
        val chain: ChainInternal
        queueStateLock.withLock {
            if (state !is ScriptTaskCentre.TaskQueueState.Started) return
            runningTaskLock.withLock {
                taskLock.withLock {
                    // The serial slot is busy and the parallel slots are full, so nothing could
                    // start.
                    if (runningTaskLocked.serialTask != null && runningTaskLocked.isOverflowing) return
                    // 存储justSame阻塞任务的tagType
                    val ref = mutableSetOf<String>()
                    // Walks the queue in order and stops at the first task that is not running and
                    // is Blocked without justSame, Suspended, or Ready and allowed to start. A
                    // Blocked or Suspended hit is only logged below and ends the attempt, so tasks
                    // behind it are not tried. Example: [A Blocked justSame tagType x, B Ready x,
                    // C Ready y] picks C.
                    val selectedTaskAndInfo: Pair<ScriptTaskInternal, ScriptTask.PhaseInfo>? = tasks.firstNotNullOfOrNull { task ->
                        if (runningTaskLocked.find(task.id) != null) return@firstNotNullOfOrNull null
                        val info = task.cachedPhaseInfo
                        val selectable = when (val phase = info.phase) {
                            is ScriptTask.Phase.Blocked -> {
                                if (phase.justSame) {
                                    // 同tagType的后续就绪任务不可越过此任务
                                    ref.add(task.config.tagType)
                                    false
                                } else {
                                    true
                                }
                            }
                            is ScriptTask.Phase.Suspended -> true
                            is ScriptTask.Phase.Ready -> {
                                // A Ready task held back by its tagType, by a busy serial slot or
                                // by full parallel slots is skipped, and the walk goes on.
                                if (ref.contains(task.config.tagType)) return@firstNotNullOfOrNull null
                                if (runningTaskLocked.serialTask != null && !task.config.parallel) return@firstNotNullOfOrNull null
                                if (runningTaskLocked.isOverflowing && task.config.parallel) return@firstNotNullOfOrNull null
                                true
                            }
                            else -> false
                        }
                        if (selectable) task to info else null
                    }
                    if (selectedTaskAndInfo == null) return
                    // An expired pick is dequeued with ExpiredError instead of being run.
                    if (selectedTaskAndInfo.first.isExpired) {
                        return dequeueTaskLocked(selectedTaskAndInfo.first, ScriptResult.ExpiredError)
                    }
                    when (selectedTaskAndInfo.second.phase) {
                        is ScriptTask.Phase.Final -> return dequeueTaskLocked(selectedTaskAndInfo.first, ScriptResult.TaskIsFinal)
                        is ScriptTask.Phase.Suspended -> {
                            val remainingMillis = selectedTaskAndInfo.second.remainingDuration
                            // The count covers the picked task and every task after it: with 6
                            // tasks and the pick at index 2 it logs 4.
                            LsLog.i("ScriptQueue", "${tasks.size - tasks.indexOf(selectedTaskAndInfo.first)}个任务均为挂起状态,持续${remainingMillis}毫秒")
                            return
                        }
                        is ScriptTask.Phase.Blocked -> {
                            val remainingMillis = selectedTaskAndInfo.second.remainingDuration
                            LsLog.i("ScriptQueue", "任务 ${selectedTaskAndInfo.first.id} 为阻塞状态,持续${remainingMillis}毫秒")
                            return
                        }
                        else -> {
                            // The interceptors are copied, so later changes to the global list do
                            // not affect this run.
                            chain = ChainInternal(selectedTaskAndInfo.first, MelodyClientInternal.interceptors.toList())
                            runningTask = selectedTaskAndInfo.first.apply { if (config.parallel) runningTaskLocked.addParallelTask(this) else runningTaskLocked.addSerialTask(this) }
                            runningTask.run()
                            LsLog.i("TaskRunning", "${if (runningTask.config.parallel) "并行" else "串行"}任务开始->$runningTask")
                            // Wakes the loop so another attempt may start a further task in a free
                            // slot while this one runs.
                            wakeTaskQueue()
                        }
                    }
                }
            }
        }
        // Runs the interceptors and then the task with no lock held; the resulting mediator is
        // copied before use.
        val mediator = chain.next().copy()
        // If the run asked to stop the queue, the queue is stopped without waiting for running
        // tasks, and this coroutine waits for that stop to finish before releasing the task.
        mediator.stopTaskQueue?.let { stopTaskQueueInternal(it.flag, false).join() }
        runningTaskLock.withLock {
            runningTaskLocked.removeTask(runningTask)
            runningTask.executedOnce()
            taskLock.withLock {
                var schedule = mediator.schedule
                // A Default schedule can still be turned into ForceComplete or Retry by the
                // result.
                if (schedule == ScriptTaskMediator.Schedule.Default) {
                    schedule = changeRetryModeOnResult(mediator.scriptResult)
                }
                // Retry applies its phase and keeps the task; ForceComplete ends it; Default ends
                // it only when its runtime phase has reached Final.
                val complete = when (schedule) {
                    is ScriptTaskMediator.Schedule.Retry -> {
                        runningTask.applyTempPhase(schedule.phaseCopy)
                        false
                    }
                    is ScriptTaskMediator.Schedule.ForceComplete -> true
                    is ScriptTaskMediator.Schedule.Default -> runningTask.rtPhaseInfo.phase == ScriptTask.Phase.Final
                }
                // An expired task leaves the queue even when its schedule would keep it; the
                // record from this run is reused and no new one is written.
                if (complete || runningTask.isExpired) {
                    dequeueTaskLocked(runningTask, mediator.scriptResult, mediator.scriptTaskRecord)
                } else {
                    // A kept task is re-evaluated, which may reorder it and re-arm its phase
                    // timer.
                    phaseChangedLocked(runningTask, false)
                    onTaskExecutedOnce(false, runningTask, mediator.scriptResult, mediator.scriptTaskRecord)
                }
            }
        }
    }

    private fun maintainHandlerDelay() {
        // Records the send time that the next tick measures its gap against.
        lastMaintenanceTime = SystemClock.elapsedRealtime()
        maintainerHandler.sendEmptyMessageDelayed(0, MAINTENANCE_PERIOD)
    }

    // Handler延迟过大时重新发送各任务的Phase及过期消息
    private suspend fun resendHandlerMessages() {
        // Each send first removes the task's old message and then computes the delay again from
        // the current time.
        taskLock.withLock {
            tasks.forEach {
                sendPhaseMsgLocked(it)
                sendExpirationMsgLocked(it)
            }
        }
    }

    /**
     * Called for each finished run and, with complete set to true, on every dequeue. It wakes the
     * queue because a slot or a queue position may have been freed.
     */
    private fun onTaskExecutedOnce(complete: Boolean, task: ScriptTaskInternal, result: ScriptResult, record: ScriptTaskRecord) {
        LsLog.i("TaskRunning", "${if (complete) "任务结束" else "任务执行一次"}->" +
                "${"\n"}详情:$task${"\n"}结果:$record")
        wakeTaskQueue()
        dispatchEvent { onTaskExecutedOnce(complete, task.external, result, record) }
    }

    /**
     * Removes the task's timers, its queue entries and its TaskModule cache, then persists the
     * outcome. With a record from a run, only the task row is deleted; otherwise a record for
     * result is inserted together with the deletion. Listeners then get onTaskExecutedOnce with
     * complete set to true, followed by onTaskDequeued.
     */
    private suspend fun dequeueTaskLocked(task: ScriptTaskInternal, result: ScriptResult, record: ScriptTaskRecord? = null) {
        LsLog.v("ScriptQueue", "移出队列->id:${task.id}")
        phaseHandler.removeMessages(task.id)
        expirationHandler.removeMessages(task.id)
        externalTasks.remove(task.external)
        tasks.remove(task)
        TaskModule.KEY.clearTaskCache(task)
        taskQueueChangedLocked()
        // 唯一移出口,在此回调
        val externalRecord = if (record != null) {
            Repos.scriptTaskRepo().deleteTask(task)
            record
        } else {
            Repos.scriptTaskRepo().insertRecordAndDeleteTask(
                    task,
                    ScriptResultWrapper(result, System.currentTimeMillis())).asExternal()
        }
        onTaskExecutedOnce(true, task, result, externalRecord)
        dispatchEvent { onTaskDequeued(task.external) }
    }

    private fun taskQueueChangedLocked() {
        MelodyClient.State.taskQueueChanged(externalTasks.toList())
    }

    private inline fun dispatchEvent(crossinline block: ScriptTaskEventListener.() -> Unit) {
        // Each listener call is launched on trifleScope and not awaited, so it does not run inside
        // the caller's locked section and cannot hold up the queue.
        eventListeners.forEach { listener -> MelodyClientInternal.trifleScope.launch { listener()?.block() } }
    }

    private fun wakeTaskQueue() {
        signal.trySend(Unit)
    }

    /**
     * Inserts or moves a task. A task already queued is first removed from both lists at the same
     * index. It is then placed in both lists at the index sortTaskByDefault returns for
     * externalTasks. Nothing is notified here; callers call taskQueueChangedLocked afterwards.
     */
    private suspend fun enqueueSingleTaskLocked(task: ScriptTaskInternal) {
        val oldIndex = if (!tasks.contains(task)) -1 else {
            val old = tasks.indexOf(task)
            tasks.removeAt(old)
            externalTasks.removeAt(old)
            old
        }
        val newIndex = sortTaskByDefault(externalTasks, task.external)
        // A FirstAndForceStop task that lands at the head makes room. A serial one stops the
        // running serial task. A parallel one stops the first running parallel task, but only when
        // all five slots are taken. The stopped task is settled later by executeTask.
        if (newIndex == 0 && task.config.insertMode is ScriptTask.InsertMode.FirstAndForceStop) {
            val com = if (task.config.parallel) {
                if (runningTaskLocked.isOverflowing) {
                    runningTaskLocked.parallelTasks.firstOrNull()
                } else null
            } else {
                runningTaskLocked.serialTask
            }
            com?.stop(ScriptResult.ForceStop)
        }
        LsLog.v("ScriptQueue", "加入队列->id:${task.id}, newIndex:$newIndex, oldIndex:$oldIndex")
        tasks.add(newIndex, task)
        externalTasks.add(newIndex, task.external)
    }

    /** 全部加入后统一通知队列变化 */
    private suspend fun enqueueTaskLocked(vararg newTasks: ScriptTaskInternal) {
        newTasks.forEach {
            enqueueSingleTaskLocked(it)
            dispatchEvent { onTaskEnqueued(it.external) }
            sendExpirationMsgLocked(it)
            // With isEnqueueing set to true, the phase-changed event is sent and a Ready task
            // wakes the queue, with no re-sort. A task that is already Final is dequeued here,
            // right after its enqueue event.
            phaseChangedLocked(it, true)
        }
        taskQueueChangedLocked()
    }

    /**
     * Refreshes the task's cached phase info and compares the two values that
     * obtainRtPhaseInfoAndRefreshCache returns, which the log calls old and new. Throws
     * IllegalStateException if the task is not queued.
     */
    internal suspend fun phaseChangedLocked(task: ScriptTaskInternal, isEnqueueing: Boolean = false) {
        val v = task.obtainRtPhaseInfoAndRefreshCache()
        val rtInfo = v.first
        val info = v.second
        check(tasks.contains(task)) { "任务已不在队列中,taskId:${task.id}, phase:$rtInfo" }
        val isRunning = !isEnqueueing && runningTaskLocked.find(task.id) != null
        when (info.phase) {
            is ScriptTask.Phase.Final -> {
                // A running task that reaches Final stays queued; executeTask's settling step
                // decides what happens to it.
                if (isRunning) {
                    LsLog.v("ScriptQueue", "Phase已结束但任务正在运行->id:${task.id}")
                    dispatchEvent { onTaskPhaseChanged(task.external) }
                } else {
                    LsLog.v("ScriptQueue", "Phase已结束->id:${task.id}")
                    dequeueTaskLocked(task, ScriptResult.TaskIsFinal)
                }
            }
            else -> {
                // Re-sorts only a waiting task whose info changed, in a queue of two or more
                // tasks, and only if the old or the new phase is outside Blocked and Ready.
                // Example: Blocked to Ready keeps its place, while Suspended to Ready moves.
                val needRefreshSort = !isEnqueueing && !isRunning && tasks.size > 1
                        && rtInfo != info
                        && (!(rtInfo.phase is ScriptTask.Phase.Blocked || rtInfo.phase is ScriptTask.Phase.Ready)
                        || !(info.phase is ScriptTask.Phase.Blocked || info.phase is ScriptTask.Phase.Ready))
                if (needRefreshSort) {
                    enqueueSingleTaskLocked(task)
                    taskQueueChangedLocked()
                }
                // Events are sent on enqueue or on a real change; a Ready phase also wakes the
                // queue.
                if (isEnqueueing || rtInfo != info) {
                    LsLog.v("ScriptQueue", "Phase改变->id:${task.id}, ${if (isEnqueueing) "isEnqueueing" else "reEnqueue:$needRefreshSort"}" +
                            ", new:${info}, old:$rtInfo")
                    when (info.phase) {
                        is ScriptTask.Phase.Ready -> wakeTaskQueue()
                        else -> Unit
                    }
                    dispatchEvent { onTaskPhaseChanged(task.external) }
                }
                // 重新发送Phase的持续信息
                sendPhaseMsgLocked(task)
            }
        }
    }

    // 发送过期信息,在enqueueTask.
    internal fun sendExpirationMsgLocked(task: ScriptTaskInternal) {
        // The delay is expiredTime minus the current wall-clock time. A past expiredTime gives a
        // negative delay, which Handler treats as zero, so the message is handled at once.
        expirationHandler.apply {
            removeMessages(task.id)
            sendMessageDelayed(
                    obtainMessage(task.id).apply { obj = task },
                    task.config.expiredTime - System.currentTimeMillis())
        }
    }

    // 发送Phase的持续信息
    internal fun sendPhaseMsgLocked(task: ScriptTaskInternal) {
        // Keeps one pending message per task, set to fire when the current phase's remaining
        // duration has passed.
        val info = task.cachedPhaseInfo
        // duration为-1时不发送
        if (info.phase.duration == ScriptTask.Phase.TIMELESS) return
        phaseHandler.apply {
            removeMessages(task.id)
            sendMessageDelayed(obtainMessage(task.id).apply { obj = task }, info.remainingDuration)
        }
    }

    private suspend fun onPhaseMessage(task: ScriptTaskInternal) {
        // Runs in atomicScope's context under taskLock, so phase updates are serialized with other
        // queue changes.
        withContext(atomicScope.coroutineContext) {
            taskLock.withLock {
                phaseChangedLocked(task, false)
            }
        }
    }

    private suspend fun onExpirationMessage(task: ScriptTaskInternal) {
        withContext(atomicScope.coroutineContext) {
            taskLock.withLock {
                taskExpiredLocked(task)
            }
        }
    }

    /**
     * An early message, when the task has not yet expired, re-arms the timer. An expired task that
     * is running is left to executeTask's settling step, which dequeues expired tasks. Otherwise
     * the task leaves the queue with ExpiredError.
     */
    internal suspend fun taskExpiredLocked(task: ScriptTaskInternal) {
        check(tasks.contains(task)) { "任务已不在队列中,taskId:${task.id}" }
        if (!task.isExpired) {
            sendExpirationMsgLocked(task)
            return
        }
        if (runningTaskLocked.find(task.id) != null) {
            LsLog.v("ScriptQueue", "任务已过期但正在运行->id:${task.id}")
            return
        }
        LsLog.v("ScriptQueue", "任务已过期->id:${task.id}")
        dequeueTaskLocked(task, ScriptResult.ExpiredError)
    }

    override suspend fun addTaskWithData(scriptData: ScriptData, scriptTaskConfig: ScriptTask.Config, desc: String): MResult<Int> {
        // The id passed is 0; actualAddTask returns the id of the task as stored by the
        // repository.
        return addTask(ScriptTaskInternal(0, false, desc, scriptTaskConfig.asInternal(), scriptData = scriptData))
    }

    override suspend fun addTask(task: ScriptTaskInternal): MResult<Int> = withContext(atomicScope.coroutineContext) {
        actualAddTask(task)
    }

    /**
     * Used only when the schedule is Default. A retry result gets the phase Initial, then Blocked
     * for 1000 ms, then Ready, so the task becomes runnable again after 1000 ms.
     */
    private fun changeRetryModeOnResult(result: ScriptResult): ScriptTaskMediator.Schedule {
        return when {
            with(ScriptResult) { result.isDefaultForceComplete() } -> ScriptTaskMediator.Schedule.ForceComplete
            with(ScriptResult) { result.isDefaultRetry() } -> {
                val retryPhase: ScriptTask.Phase = ScriptTask.Phase.Initial()
                retryPhase.next(ScriptTask.Phase.Blocked(1000L))
                        .next(ScriptTask.Phase.Ready())
                ScriptTaskMediator.Schedule.Retry(retryPhase)
            }
            else -> ScriptTaskMediator.Schedule.Default
        }
    }

    /**
     * Rejects a tag, tagType or desc longer than 255 characters, script data over 524288 bytes
     * (512 * 1024, counted as UTF-8 bytes), and a phase whose isValid returns a message. The task
     * is persisted first; only the stored task the repository returns is enqueued, and its id is
     * returned.
     */
    private suspend fun actualAddTask(task: ScriptTaskInternal, deleteIfIdIsExists: Boolean = false): MResult<Int> {
        LsLog.i("ScriptQueue", "添加任务->$task")
        if (task.config.tag.length > 255) return MResult.Failure("ScriptTaskConfig.tag out of length limit:255")
                .also { LsLog.e("ScriptQueue", "添加任务失败->${it.message}") }
        if (task.config.tagType.length > 255) return MResult.Failure("ScriptTaskConfig.tagType out of length limit:255")
                .also { LsLog.e("ScriptQueue", "添加任务失败->${it.message}") }
        if (task.desc.length > 255) return MResult.Failure("Desc out of length limit:255")
                .also { LsLog.e("ScriptQueue", "添加任务失败->${it.message}") }
        if ((task.scriptData?.data?.toByteArray()?.size ?: 0) > 512 * 1024) {
            return MResult.Failure("Data out of size limit:524288").also { LsLog.e("ScriptQueue", "添加任务失败->${it.message}") }
        }
        val checkPhaseResult = with(ScriptTask.Phase) { task.config.realPhase.isValid() }
        if (checkPhaseResult != null) return MResult.Failure(checkPhaseResult).also { LsLog.e("ScriptQueue", "添加任务失败->${it.message}") }
        return taskLock.withLock {
            val res = Repos.scriptTaskRepo().insert(task, deleteIfIdIsExists)
            when (res) {
                is MResult.Success -> {
                    enqueueTaskLocked(res.value)
                    MResult.Success(res.value.id)
                }
                is MResult.Failure -> res
            }.also {
                when (it) {
                    is MResult.Success -> LsLog.i("ScriptQueue", "添加任务成功->id:${it.value}, size:${tasks.size}")
                    is MResult.Failure -> LsLog.e("ScriptQueue", "添加任务失败->${it.message}")
                }
            }
        }
    }

    override fun startTaskQueue(flag: Int) {
        // Returns at once; the state change and the wake happen later in a coroutine under
        // queueStateLock.
        nonatomicScope.launch {
            queueStateLock.withLock {
                LsLog.i("ScriptQueue", "开启任务队列->flag:${flag}, size:${tasks.size}")
                setState(ScriptTaskCentre.TaskQueueState.Started(flag))
                wakeTaskQueue()
            }
        }
    }

    override fun stopTaskQueue(flag: Int) {
        stopTaskQueueInternal(flag, true)
    }

    private fun stopTaskQueueInternal(flag: Int, awaitRunningTaskStop: Boolean): Job {
        // Holds queueStateLock throughout, so executeTask cannot start new tasks until the state
        // is Stopped. awaitRunningTaskStop chooses between stopAndJoinAll and stopAll. A
        // ScriptCloseException from either is logged, and the queue still ends Stopped. A queue
        // that is already Stopped stays Stopped, with the new flag.
        return nonatomicScope.launch {
            queueStateLock.withLock {
                LsLog.i("ScriptQueue", "关闭任务队列->flag:$flag, await:$awaitRunningTaskStop, size:${tasks.size}")
                if (state !is ScriptTaskCentre.TaskQueueState.Stopped) setState(ScriptTaskCentre.TaskQueueState.Stopping(flag))
                try {
                    if (awaitRunningTaskStop) runningTaskLocked.stopAndJoinAll(ScriptResult.TaskQueuePaused) else runningTaskLocked.stopAll(ScriptResult.TaskQueuePaused)
                } catch (e: ScriptCloseException) {
                    LsLog.i("ScriptQueue", e.message)
                }
                setState(ScriptTaskCentre.TaskQueueState.Stopped(flag))
            }
        }
    }

    override suspend fun removeTask(scriptTaskId: Int, message: String): MResult<Unit> = withContext(atomicScope.coroutineContext) {
        // Both locks, in executeTask's order: a task that has just left the running set stays
        // executeTask's to dequeue until its result is handled.
        runningTaskLock.withLock { taskLock.withLock {
            val task = runningTaskLocked.find(scriptTaskId)
            // A running task is only stopped here; executeTask's settling step handles its queue
            // entry according to the result.
            if (task != null) {
                task.stop(ScriptResult.TaskRemoved(message))
                return@withContext MResult.EmptySuccess
            }
            val queuedTask = tasks.find { it.id == scriptTaskId }
                    ?: return@withContext MResult.Failure("不存在id为 $scriptTaskId 的任务")
            dequeueTaskLocked(queuedTask, ScriptResult.TaskRemoved(message))
            MResult.EmptySuccess
        } }
    }

    override fun schedule(taskId: Int, schedule: String) {
        // Blocks the caller until runningTaskLock is free. Works only for a running task and
        // throws IllegalArgumentException otherwise; ChainInternal.finish reads the string when
        // the run ends.
        runBlocking {
            runningTaskLock.withLock {
                val task = runningTaskLocked.find(taskId)
                require(task != null) { "Unmatched taskId" }
                LsLog.i("ScriptQueue", "自定义Schedule->taskId=$taskId, schedule=$schedule")
                task.schecule = schedule
            }
        }
    }

    override fun ignoreWorkTimeLimit(taskId: Int) {
        // Needs a prior successful refreshWorkTime. It cancels the pending NoWorkTime stop until
        // the next refresh; the lastRefreshWorkTime entry stays, so remainingWorkTime keeps
        // counting down.
        return runBlocking {
            runningTaskLock.withLock {
                val startTime = runningTaskLocked.lastRefreshWorkTime[taskId]
                require(startTime != null) { "Unmatched taskId" }
                workTimeHandler.removeMessages(taskId)
            }
        }

    }

    override fun refreshWorkTime(taskId: Int): Boolean {
        // Grants a new WORK_TIME slice only while at least WORK_TIME is left of MAX_WORK_TIME
        // since launch. Example: a task launched 10 min ago has 20 min left, so it records now and
        // schedules the stop in 5 min 10 s. A task launched 27 min ago has 3 min left, so the call
        // returns false and the pending stop stays. Without a scriptExport the start time is 0,
        // which leaves no free time.
        return runBlocking {
            runningTaskLock.withLock {
                val task = runningTaskLocked.find(taskId)
                require(task != null) { "Unmatched taskId" }
                val startTime = task.scriptExport?.runtimeContext?.launchedTime ?: 0L
                val free = max(0L, MAX_WORK_TIME - (System.currentTimeMillis() - startTime))
                if (free < WORK_TIME) false else {
                    runningTaskLocked.lastRefreshWorkTime[taskId] = System.currentTimeMillis()
                    workTimeHandler.removeMessages(taskId)
                    workTimeHandler.sendMessageDelayed(Message.obtain().also { it.what = taskId }, WORK_TIME + BUFFER_WORK_TIME)
                    true
                }
            }
        }
    }

    override fun remainingWorkTime(taskId: Int): Int {
        // Counts from the last refresh and leaves out BUFFER_WORK_TIME: a refresh 2 minutes ago
        // gives 180000, and the result never goes below 0.
        return runBlocking {
            runningTaskLock.withLock {
                val startTime = runningTaskLocked.lastRefreshWorkTime[taskId]
                require(startTime != null) { "Unmatched taskId" }
                max(0, (WORK_TIME - (System.currentTimeMillis() - startTime)).toInt())
            }
        }
    }

    override suspend fun applyTempPhase(scriptTaskId: Int, phase: ScriptTask.Phase): MResult<Unit> {
        // Validates the phase first, then applies a deep copy, so later changes to the caller's
        // phase do not reach the task. The new phase is then handled like any phase change, which
        // may re-sort, wake or dequeue the task.
        with(ScriptTask.Phase) { phase.isValid() }?.also { return MResult.Failure(it) }
        val phaseCopy = phase.deepCopy()
        return withContext(nonatomicScope.coroutineContext) {
            val task = tasks.find { it.id == scriptTaskId } ?: return@withContext MResult.Failure("不存在id为 $scriptTaskId 的任务")
            task.applyTempPhase(phaseCopy)
            LsLog.i("ScriptQueue", "应用临时Phase->id:${scriptTaskId}, phase:${phaseCopy}")
            taskLock.withLock {
                phaseChangedLocked(task, false)
            }
            MResult.EmptySuccess
        }
    }

    private fun setState(value: ScriptTaskCentre.TaskQueueState) {
        // Listeners are told only when the state class or flag differs, but the value is stored
        // either way: Started(1) to Started(1) is silent, while Started(1) to Started(2) notifies.
        if (value::class.java != state::class.java || value.flag != state.flag) {
            stateVersion++
            MelodyClient.State.taskQueueStateChanged(value)
        }
        state = value
    }

    override suspend fun close() {
        // Steps run in order. nonatomicScope is cancelled and its children are awaited, then the
        // loopers quit so no timer fires. Running tasks are stopped and awaited, and cancelling
        // signal ends the selection loop. Then atomicScope's remaining work, such as settling
        // steps, is awaited, the scope is cancelled, and an empty queue is published.
        nonatomicScope.cancel()
        nonatomicScope.coroutineContext.job.children.forEach { it.join() }

        setState(ScriptTaskCentre.TaskQueueState.Stopping())
        looper?.quit()
        maintainerLooper.quit()
        runningTaskLocked.stopAndJoinAll(ScriptResult.MelodyDisconnected)
        setState(ScriptTaskCentre.TaskQueueState.Stopped())
        signal.cancel()
        atomicScope.coroutineContext.job.children.forEach { it.join() }
        atomicScope.cancel()
        MelodyClient.State.taskQueueChanged(listOf())
    }

    private fun allowRunning(oldStateVersion: Int): Boolean {
        return state is ScriptTaskCentre.TaskQueueState.Started && oldStateVersion == stateVersion
    }

    companion object {
        /**
         * Length of one work-time slice granted by refreshWorkTime.
         */
        val WORK_TIME: Long = TimeUnit.MINUTES.toMillis(5)
        /**
         * Cap on total run time counted from launch; once less than one slice of it is left, no
         * new slice is granted.
         */
        val MAX_WORK_TIME: Long = TimeUnit.MINUTES.toMillis(30)
        /**
         * Extra time added to a slice before the NoWorkTime stop fires.
         */
        val BUFFER_WORK_TIME: Long = TimeUnit.SECONDS.toMillis(10)
        /**
         * Interval between maintenance ticks; a measured gap above 3000 ms triggers a re-send.
         */
        private const val MAINTENANCE_PERIOD = 2000L
    }
}
