/*
 * Declares the script task queue. A task is added with its data and gets an Int id, which later
 * phase changes and removal take. The queue is started and stopped per Int flag, and
 * TaskQueueState tells which state applies to which flag.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptTask

import mh.awesome.util.MResult

/**
 * 脚本任务管理
 */
interface ScriptTaskCentre {

    companion object{
        const val TASK_QUEUE_DEFAULT_FLAG = 0
    }

    /**
     * 添加脚本任务
     */
    suspend fun addTaskWithData(
        scriptData: ScriptData,
        scriptTaskConfig: ScriptTask.Config = ScriptTask.Config(),
        desc: String = ""
    ): MResult<Int>

    /**
     * 任务排队
     */
    suspend fun applyTempPhase(scriptTaskId: Int, phase: ScriptTask.Phase): MResult<Unit>

    /**
     * 将任务移除队列
     */
    suspend fun removeTask(scriptTaskId: Int, message: String = "任务被手动移除"): MResult<Unit>

    /**
     * 开启任务执行
     */
    fun startTaskQueue(flag: Int = TASK_QUEUE_DEFAULT_FLAG)

    /**
     * 停止任务执行
     */
    fun stopTaskQueue(flag: Int = TASK_QUEUE_DEFAULT_FLAG)

    /**
     * Each state carries the flag of the queue it refers to, and toString prints the subclass name
     * with that flag, for example Stopped(flag=0).
     */
    sealed class TaskQueueState(val flag: Int) {

        class Started(flag: Int = TASK_QUEUE_DEFAULT_FLAG) : TaskQueueState(flag)

        class Stopping(flag: Int = TASK_QUEUE_DEFAULT_FLAG) : TaskQueueState(flag)

        class Stopped(flag: Int = TASK_QUEUE_DEFAULT_FLAG) : TaskQueueState(flag)

        override fun toString(): String {
            return this::class.simpleName + "(flag=$flag)"
        }
    }
}
