/*
 * Turns task queue callbacks into side effects. The Stick callbacks drive auto-start: it is
 * applied with the given flag when the queue closes and cancelled when the queue opens. The plain
 * callbacks set do-not-disturb through DndAccess to a fixed inactive state when the queue closes
 * or becomes empty. All other callbacks are empty, so subclasses can override them.
 */
package mh.awesome.melody.ext.task

import com.dordevo.auto.model.ScriptTask
import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.melody.ext.internal.task.TaskQueueAutostartImpl
import mh.awesome.melody.ext.utils.DndAccess

/**
 * 任务状态、队列变化回调
 */
open class BaseTaskQueueHandler: TaskQueueHandler {

    override val autoStart: TaskQueueAutoStart
        get() = autoStartInternal

    // 队列关闭时应用自动启动, 队列开启时取消自动启动
    override suspend fun onTaskQueueStateChangedStick(
        isOpen: Boolean, flag: Int) {
        if (!isOpen) {
            autoStartInternal.apply(flag)
        } else {
            autoStartInternal.cancel()
        }
    }

    override suspend fun onRunningTaskChangedStick(task: ScriptTask?, ){}

    override suspend fun onTaskQueueChangedStick(taskQueue: List<ScriptTask>) {

    }

    override suspend fun onTaskQueueStateChanged(isOpen: Boolean, flag: Int) {
        if (!isOpen) {
            dndAccess.setState(defaultInactive)
        }
    }

    override suspend fun onRunningTaskChanged(task: ScriptTask?) {

    }

    override suspend fun onTaskQueueChanged(taskQueue: List<ScriptTask>) {
        // 当队列为空时将免打扰模式切换回初始状态
        if (taskQueue.isEmpty()) {
            dndAccess.setState(defaultInactive)
        }
    }

    /**
     * The concrete implementation is kept internal. The autoStart property hands it out only as
     * the TaskQueueAutoStart interface.
     */
    internal val autoStartInternal =
        TaskQueueAutostartImpl()

    private val dndAccess = DndAccess.instance(MelodyExtInitializer.app)
    /**
     * One shared state value is used by both reset paths, so the queue closing and the queue
     * emptying produce the same do-not-disturb state.
     */
    private val defaultInactive = DndAccess.State.InActive(10000L)
}
