/*
 * Collects the manager's queue state flow of (Boolean, Int) pairs and passes each pair to the
 * combined action's handler; collectLatest restarts the block whenever a newer state arrives.
 */
package mh.awesome.melody.ext.internal.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * 连接型数据监听、更新
 * 当任务队列状态数据发生改变时，调用回调 BaseTaskQueueHandler.onTaskQueueStateChanged
 */
internal class ConnectedDataObserver(
    private val taskManager: TaskManagerImpl
) {

    suspend fun observe(scope: CoroutineScope) {
        // The first value skips onTaskQueueStateChanged but still reaches
        // onTaskQueueStateChangedStick, so the sticky callback sees every state, including the
        // initial one.
        var isStick = true
        taskManager._taskQueueStateFlow
            .collectLatest { stateMap: Pair<Boolean, Int> ->

                // 首次不通知
                if (isStick) {
                    isStick = false
                } else {
                    taskManager.combineAction.handler.onTaskQueueStateChanged(
                        stateMap.first,
                        stateMap.second
                    )
                }

                taskManager.combineAction.handler.onTaskQueueStateChangedStick(
                    stateMap.first,
                    stateMap.second
                )
            }
    }
}
