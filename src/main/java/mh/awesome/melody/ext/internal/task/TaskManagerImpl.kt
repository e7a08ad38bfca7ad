/*
 * Mirrors the remote task queue from MelodyClient into state flows and forwards add, remove, start
 * and stop requests to the client, but only while the client reports a connection. init registers
 * a client-side listener, starts the observer coroutines that fill the flows and schedules cleanup
 * of leftover "[single]" tasks. unInit detaches the listener, waits for those observers to finish
 * and then resets every flow to its empty value. Registered event listeners live in a
 * copy-on-write list that the client-side listener reads through ListenersProvider.
 */
package mh.awesome.melody.ext.internal.task

import android.util.Log
import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import mh.awesome.melody.ext.task.TaskManager
import mh.awesome.melody.ext.task.TaskQueueAction
import mh.awesome.melody.ext.task.data.Task
import mh.awesome.melody.ext.task.data.TaskWithState
import mh.awesome.util.MResult

internal class TaskManagerImpl(customAction: TaskQueueAction? = null) : TaskManager {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    internal val combineAction: TaskQueueAction = CombinedTaskQueueAction(customAction, this)
    internal val listeners = CopyOnWriteArrayList<ScriptTaskEventListener>()

    internal val _taskQueueStateFlow = MutableStateFlow<Pair<Boolean, Int>>(Pair(false, 0))
    internal val _taskQueueFlow = MutableStateFlow<List<ScriptTask>>(emptyList())
    internal val _runningSerialTaskFlow = MutableStateFlow<ScriptTask?>(null)
    internal val _runningParallelTaskFlow = MutableStateFlow<List<ScriptTask>>(emptyList())
    internal val _lastTaskRecordFlow = MutableStateFlow<ScriptTaskRecord?>(null)
    /**
     * Replay of 1 plus the initial tryEmit gives combine a value from this source at once, since
     * combine emits only after every source has emitted. DROP_OLDEST means tryEmit never fails, so
     * each phase event simply re-triggers the combine.
     */
    internal val taskPhaseEventFlow = MutableSharedFlow<Unit>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST).also { it.tryEmit(Unit) }

    /**
     * Built lazily on first access, so the combine pipeline does not exist until a caller reads
     * this property.
     */
    override val phaseStateTaskQueueFlow: Flow<List<TaskWithState>> by lazy { createPhaseStateTaskQueueFlow() }
    private fun createPhaseStateTaskQueueFlow(): Flow<List<TaskWithState>> = combine(
        _taskQueueFlow, _runningSerialTaskFlow, taskPhaseEventFlow, _runningParallelTaskFlow
    ) { queue, task, _, running -> PhaseStateTaskBuilder.build(queue, task, running) }.flowOn(Dispatchers.Default)

    override val taskQueueStateFlow: StateFlow<Pair<Boolean, Int>>
        get() = _taskQueueStateFlow
    override val taskQueueFlow: StateFlow<List<ScriptTask>>
        get() = _taskQueueFlow
    override val runningSerialTaskFlow: StateFlow<ScriptTask?>
        get() = _runningSerialTaskFlow
    override val runningParallelTaskFlow: StateFlow<List<ScriptTask>>
        get() = _runningParallelTaskFlow
    override val lastTaskRecordFlow: StateFlow<ScriptTaskRecord?>
        get() = _lastTaskRecordFlow

    /**
     * WhileSubscribed stops mapping upstream when nobody collects; until the first collection the
     * value stays at the initial false.
     */
    override val isTaskQueueOpenFlow: StateFlow<Boolean> =
        _taskQueueStateFlow.map { it.first }.stateIn(scope, SharingStarted.WhileSubscribed(), false)

    override val taskQueueSizeFlow: StateFlow<Int> =
        _taskQueueFlow.map { it.size }.stateIn(scope, SharingStarted.WhileSubscribed(), 0)

    internal fun startObserveConnectedData() {
        // Cancels any previous observer group so repeated calls do not leave two sets of observers
        // writing the same flows; the old job is not joined.
        observeConnectedDataJob?.cancel()
        observeConnectedDataJob = scope.launch {
            launch { ConnectedDataObserver(this@TaskManagerImpl).observe(this) }
            // The four observers are children of one job, so cancelling observeConnectedDataJob
            // stops all of them.
            launch { TaskQueueObserver(this@TaskManagerImpl)(this) }
            launch { RunningTaskObserver(this@TaskManagerImpl)(this) }
            launch { CompletedTaskObserver(this@TaskManagerImpl)(this) }
        }
    }

    internal var observeConnectedDataJob: Job? = null

    internal suspend fun init() = withContext(scope.coroutineContext) {
        // The completed-task dispatcher is added before the client listener is set, so
        // combineAction.completedHandlers are already registered when the first event arrives.
        listeners.add(TaskCompletedDispatcher(combineAction.completedHandlers))
        MelodyClient.setScriptTaskEventListener(
            MScriptTaskEventListener(
                ListenersProvider(this@TaskManagerImpl),
                TaskPhaseEventFlowProvider(this@TaskManagerImpl)
            )
        )
        startObserveMelody()
        handleMalformedData()
    }

    internal suspend fun unInit() = withContext(scope.coroutineContext) {
        MelodyClient.setScriptTaskEventListener(null)
        combineAction.handler.autoStartInternal.cancel()
        listeners.clear()

        // Joining before the resets below ensures no observer can write a stale value after the
        // flows are cleared.
        observeMelodyJob?.cancelAndJoin()
        observeConnectedDataJob?.cancelAndJoin()

        _taskQueueStateFlow.value = false to 0
        _taskQueueFlow.value = emptyList()
        _runningSerialTaskFlow.value = null
        _runningParallelTaskFlow.value = emptyList()
        _lastTaskRecordFlow.value = null
    }

    override fun addTaskEventListener(listener: ScriptTaskEventListener) {
        // Makes adding the same listener twice a no-op, so it receives each event only once.
        if (listeners.contains(listener)) return
        this.listeners.add(listener)
    }

    override fun removeTaskEventListener(listener: ScriptTaskEventListener) {
        this.listeners.remove(listener)
    }

    /**
     * Preparations run in list order; the first Failure returns early with its message prefixed,
     * and the task never reaches the client. On success the client's MResult is passed through
     * unchanged.
     */
    override suspend fun addTask(task: Task): MResult<Int> {
        if (!MelodyClient.State.isConnected()) {
            return MResult.Failure("Melody状态异常")
        }
        combineAction.preparations.forEach { action ->
            val result = action.prepare(task)
            if (result is MResult.Failure) {
                return MResult.Failure("任务添加前准备不通过:${result.message}")
            }
        }
        return MelodyClient.instance.addTaskWithData(
            task.scriptData, task.taskConfig, task.description)
    }

    override suspend fun removeTask(taskId: Int, message: String, code: Int): MResult<Unit> {
        if (!MelodyClient.State.isConnected()) {
            return MResult.Failure("Melody状态异常")
        }
        // The reason sent to the client joins code and message; for example code -10 with "任务已过期"
        // becomes "-10-任务已过期".
        return MelodyClient.instance.removeTask(taskId, "$code-$message")
    }

    /**
     * When disconnected this returns silently, so callers get no signal that nothing happened; the
     * same holds for stopTaskQueue.
     */
    override fun startTaskQueue(flag: Int) {
        if (!MelodyClient.State.isConnected()) {
            return
        }
        MelodyClient.instance.startTaskQueue(flag)
    }

    override fun stopTaskQueue(flag: Int) {
        if (!MelodyClient.State.isConnected()) {
            return
        }
        MelodyClient.instance.stopTaskQueue(flag)
    }

    private fun handleMalformedData() {
        // 延迟后移除队列中标记为[single]的残留任务
        scope.launch {
            // After the wait, only the queue snapshot already published to taskQueueFlow is
            // checked; tasks that arrive later are not scanned.
            delay(5000)
            val start = System.currentTimeMillis()
            try {
                taskQueueFlow.value.forEach {
                    // Matches "[single]" anywhere in tagType. A failed removal comes back as an
                    // MResult and is ignored; only thrown exceptions reach the catch.
                    if ("[single]" in it.config.tagType) {
                        removeTask(it.id, "任务已过期", -10)
                    }
                }
            } catch (e: Exception) {
                Log.e("MelodyExt", "Handle malformed data failed：${e.message}")
            }
            // Logged in every case, including after a caught exception.
            Log.i("MelodyExt", "Handle malformed data spend ${System.currentTimeMillis() - start}ms")
        }
    }

    private var observeMelodyJob: Job? = null

    // 保存Job以便unInit时取消
    private fun startObserveMelody() {
        // The five observers are children of this job, so cancelling it in unInit stops all of
        // them together.
        observeMelodyJob = scope.launch {
            launch { observeConnectionState() }
            launch { observeTaskQueueState() }
            launch { observeTaskQueue() }
            launch { observeRunningSerialTask() }
            launch { observeRunningParallelTasks(this@TaskManagerImpl) }
        }
    }
}
