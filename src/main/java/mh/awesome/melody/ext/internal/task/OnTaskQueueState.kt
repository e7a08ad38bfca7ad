package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.ScriptTaskCentre

internal fun TaskManagerImpl.onTaskQueueState(state: ScriptTaskCentre.TaskQueueState) {
    // A stopping queue leaves the last published state untouched
    if (state is ScriptTaskCentre.TaskQueueState.Stopping) {
        return
    }
    // Any published state other than Started gives false, still carrying that state's flag.
    _taskQueueStateFlow.value = Pair(
        first = state is ScriptTaskCentre.TaskQueueState.Started,
        second = state.flag
    )
}
