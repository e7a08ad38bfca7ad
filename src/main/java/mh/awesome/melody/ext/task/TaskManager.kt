/*
 * Declares the global task manager. Its state is exposed as StateFlows, each with a plain property
 * that reads the current value. It also covers listener registration, adding and removing tasks,
 * and starting or stopping the queue. The companion object holds the single instance. init builds
 * a TaskManagerImpl with an optional TaskQueueAction and calls its init, and unInit tears it down;
 * the two are serialized by one Mutex. init must run before getInstance, and calling init twice
 * without unInit throws.
 */
package mh.awesome.melody.ext.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mh.awesome.melody.ext.internal.task.TaskManagerImpl
import mh.awesome.melody.ext.task.data.Task
import mh.awesome.melody.ext.task.data.TaskWithState
import mh.awesome.util.MResult

/**
 * 接口设计为全局单例
 */
interface TaskManager {

    /**
     * 任务队列集合
     */
    val taskQueue: List<ScriptTask>
        get() = taskQueueFlow.value
    val taskQueueFlow: StateFlow<List<ScriptTask>>

    val taskQueueSize: Int
        get() = taskQueueSizeFlow.value
    val taskQueueSizeFlow: StateFlow<Int>


    /**
     * 当前具体执行中的任务
     */
    val runningSerialTask: ScriptTask?
        get() = runningSerialTaskFlow.value

    val runningSerialTaskFlow: StateFlow<ScriptTask?>


    val runningParallelTask: List<ScriptTask>
        get() = runningParallelTaskFlow.value

    /**
     * 执行中的不参与队列的独立任务
     */
    val runningParallelTaskFlow: StateFlow<List<ScriptTask>>



    /**
     * 最后一个执行或执行中的任务
     */
    val lastTaskRecordFlow: StateFlow<ScriptTaskRecord?>

    val phaseStateTaskQueueFlow: Flow<List<TaskWithState>>


    /**
     * 任务队列当前状态
     */
    val isTaskQueueOpen:Boolean
        get() = isTaskQueueOpenFlow.value

    /**
     * 任务队列当前状态
     */
    val taskQueueStateFlow: StateFlow<Pair<Boolean, Int>>
    val isTaskQueueOpenFlow: StateFlow<Boolean>



    /**
     * 添加任务管理的任务回调
     * @see ScriptTaskEventListener
     */
    fun addTaskEventListener(listener: ScriptTaskEventListener)
    fun removeTaskEventListener(listener: ScriptTaskEventListener)


    /**
     * 添加一个任务到队列中
     * @return 任务id
     */
    suspend fun addTask(task: Task): MResult<Int>

    /**
     * 将一个任务从队列中移除
     */
    suspend fun removeTask(taskId: Int, message: String, replaceCode: Int): MResult<Unit>


    /**
     * 启动任务队列
     */
    fun startTaskQueue(flag: Int = 0)

    /**
     * 停止任务队列
     */
    fun stopTaskQueue(flag: Int = 0)




    companion object {

        // Written only while initLock is held. getInstance reads it without the lock.
        private var _instance: TaskManager? = null

        private val initLock = Mutex()

        suspend fun init(action: TaskQueueAction? = null) {
            initLock.withLock {
                // A second init throws IllegalStateException instead of replacing the running
                // instance.
                if (_instance != null) {
                    error("TaskManager已经初始化, 需先调用unInit")
                }
                _instance = TaskManagerImpl(action).apply { init() }
            }
        }

        suspend fun unInit() {
            initLock.withLock {
                // unInit is forwarded only to a TaskManagerImpl. The field is cleared in every
                // case, so calling unInit when nothing was initialized does nothing.
                if (_instance is TaskManagerImpl) {
                    (_instance as TaskManagerImpl).unInit()
                }
                _instance = null
            }
        }

        fun getInstance(): TaskManager {
            // Throws IllegalStateException before init and after unInit.
            return _instance ?: error("TaskManager还未初始化")
        }
    }

}
