/*
 * Turns a queue of script tasks into TaskWithState entries, keeping queue order and marking tasks
 * found in the running list as Running.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask
import mh.awesome.melody.ext.internal.KtxInternal
import mh.awesome.melody.ext.task.data.TaskWithState

internal object PhaseStateTaskBuilder {

    /**
     * 构建任务队列的每个任务数据状态流
     * @param queue 当前脚本队列的所有任务
     * @param task 当前任务队列正在执行的指定任务
     * @param running 正在执行的任务
     */
    fun build(
        queue: List<ScriptTask>,
        task: ScriptTask?,
        running: List<ScriptTask>
    ): List<TaskWithState> {
        if (queue.isEmpty()) {
            return listOf()
        }

        val result = mutableListOf<TaskWithState>()

        queue.forEach { item ->

            // 任务是否在队列任务中已开启执行
            val isOpened = running.find { it.id == item.id }
            // Matching is by id; other tasks get their state from toTaskWithState given the
            // current task's id (null without one), and a null state leaves the task out.
            val state = if (isOpened != null) {
                TaskWithState.State.Running
            } else {
                with(KtxInternal) { item.toTaskWithState(task?.id) }
            }

            if (state != null) {
                result.add(TaskWithState(item, state))
            }
        }

        return result
    }
}
