/*
 * Holds the client's observable state as MutableStateFlow fields that other components write
 * through the changed, launch and installScript methods and read through the shadows. Connection
 * state is an Int code, and the three arrays group codes so the must guards can reject calls in
 * the wrong state. launch and installScript publish a script uid only while their suspending block
 * runs.
 */
package com.dordevo.auto.core

import com.dordevo.auto.MelodyClient
import com.dordevo.auto.ScriptExport
import com.dordevo.auto.ScriptTaskCentre
import com.dordevo.auto.core.plugin.MdbState
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.util.LsLog
import kotlinx.coroutines.flow.MutableStateFlow

open class MelodyStateInternal {

    /**
     * Incremented on every connectionStateChanged call, even when the new code equals the current
     * one and the StateFlow, which skips equal values, notifies no collector.
     */
    internal var connectStateVersion = 0

    val DISCONNECTED = 0
    val CONNECTING = 1
    val CONNECTED = 2
    val DISCONNECTING = 3
    val KICKED_OFFLINE_BY_OTHER_DEVICE = 4
    val TOKEN_INCORRECT = 5
    val ACCOUNT_EXCEPTION = 6

    /**
     * Codes reached once a connection attempt has finished, failures 4 to 6 included;
     * DISCONNECTED, CONNECTING and DISCONNECTING are left out.
     */
    internal val inited = arrayOf(
        CONNECTED,
        KICKED_OFFLINE_BY_OTHER_DEVICE,
        TOKEN_INCORRECT,
        ACCOUNT_EXCEPTION,
    )

    internal val initedOrIniting = arrayOf(
        *inited,
        CONNECTING,
    )

    /**
     * Holds every code except DISCONNECTED (0), so mustInitedOrInitingOrUniniting fails only in
     * that state.
     */
    internal val initedOrInitingOrUninting = arrayOf(
        *initedOrIniting,
        DISCONNECTING
    )

    internal val connectionStateShadow = MutableStateFlow(DISCONNECTED)

    internal val launcherStateShadow = MutableStateFlow<String?>(null)

    internal val installerStateShadow = MutableStateFlow<String?>(null)

    internal val mdbStateShadow = MutableStateFlow<MdbState>(MdbState.Closed)

    internal val taskQueueShadow = MutableStateFlow(emptyList<ScriptTask>())

    internal val taskQueueStateShadow =
        MutableStateFlow<ScriptTaskCentre.TaskQueueState>(ScriptTaskCentre.TaskQueueState.Stopped())

    internal val runningSerialTaskShadow = MutableStateFlow<ScriptTask?>(null)

    internal val runningParallelTaskShadow = MutableStateFlow(emptyList<ScriptTask>())

    internal val normalScriptExportsShadow = MutableStateFlow(emptyMap<String, ScriptExport>())

    /**
     * The version is bumped before the emit, so a collector woken by the emit already sees the new
     * version.
     */
    internal suspend fun connectionStateChanged(state: Int) {
        connectStateVersion++
        LsLog.i("StateChanged", "melody: ${MelodyClient.State.parseConnectionState(state)}")
        connectionStateShadow.emit(state)
    }

    /**
     * The uid is reset to null on both the success and the failure path, and the caught exception
     * is rethrown unchanged, so the uid never stays set after block ends.
     */
    internal suspend fun <T> launch(scriptUid: String, block: suspend () -> T): T {
        launcherStateShadow.emit(scriptUid)
        val r = try {
            block()
        } catch (e: Throwable) {
            launcherStateShadow.emit(null)
            throw e
        }
        launcherStateShadow.emit(null)
        return r
    }

    internal suspend fun <T> installScript(scriptUid: String, block: suspend () -> T): T {
        installerStateShadow.emit(scriptUid)
        val r = try {
            block()
        } catch (e: Throwable) {
            installerStateShadow.emit(null)
            throw e
        }
        installerStateShadow.emit(null)
        return r
    }

    /**
     * Throws the same IllegalStateException type and message that check raises in mustInited.
     */
    internal fun mustInitedOrInitingOrUniniting() {
        if (connectionStateShadow.value !in initedOrInitingOrUninting) {
            throw IllegalStateException("Melody未登录")
        }
    }

    internal fun mdbStateChanged(state: MdbState) {
        LsLog.i("StateChanged", "mdb: ${state.message}")
        mdbStateShadow.value = state
    }

    internal fun taskQueueChanged(list: List<ScriptTask>) {
        taskQueueShadow.value = list
    }

    internal fun taskQueueStateChanged(taskQueueState: ScriptTaskCentre.TaskQueueState) {
        LsLog.i("StateChanged", "taskQueue: $taskQueueState")
        taskQueueStateShadow.value = taskQueueState
    }

    internal fun runningSerialTaskChanged(runningSerialTask: ScriptTask?) {
        runningSerialTaskShadow.value = runningSerialTask
    }

    internal fun runningParallelTaskChanged(runningParallelTask: List<ScriptTask>) {
        runningParallelTaskShadow.value = runningParallelTask
    }

    internal fun normalScriptExportChanged(scriptExports: Map<String, ScriptExport>) {
        normalScriptExportsShadow.value = scriptExports
    }

    internal fun mustInited() = check(connectionStateShadow.value in inited) {
        "Melody未登录"
    }

    /**
     * For example, CONNECTING (1) passes here but fails mustInited.
     */
    internal fun mustInitedOrIniting() = check(connectionStateShadow.value in initedOrIniting) {
        "Melody未登录"
    }

}
