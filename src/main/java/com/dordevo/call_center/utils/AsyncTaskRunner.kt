package com.dordevo.call_center.utils

import com.dordevo.auto.MelodyClient
import com.dordevo.auto.model.ScriptTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * The script side as the app's screens see it: the script's state and the script runtime's
 * running tasks.
 */
object AsyncTaskRunner {
    /** Shown when no task runs. */
    const val DEFAULT_TASK_STATE = "空闲"

    val mutableState: MutableStateFlow<ScriptState> get() = mutableScriptState

    val state: StateFlow<ScriptState> get() = scriptState

    /** The script's state code, which the call-state heartbeat reports. */
    fun currentStatus(): Int = state.value.code

    /** A running task by the name the notification shows. */
    data class RunningTask(val id: Int, val name: String)

    /** The running tasks, the serial one first. */
    val asyncTaskFlow: Flow<List<RunningTask>> = combine(
        MelodyClient.State.runningSerialTask,
        MelodyClient.State.runningParallelTasks
    ) { serial, parallel ->
        (listOfNotNull(serial) + parallel).map { RunningTask(it.id, it.displayName()) }
    }

    /** The serial task's name, null when none runs. */
    val taskState: Flow<String?> = MelodyClient.State.runningSerialTask.map { it?.displayName() }

    private fun ScriptTask.displayName(): String = desc.ifBlank { scriptData?.scriptUid ?: "任务$id" }
}
