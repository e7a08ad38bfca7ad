/*
 * Holds fixed log tag strings so that call sites name each logging category by the same value.
 */
package com.dordevo.auto.util

object LogTag {
    const val httpTag = "MelodyHttp"
    const val taskRunningTag = "TaskRunning"
    const val scriptRuntimeTag = "ScriptRuntime"
    const val scriptQueueTag = "ScriptQueue"
    const val ScriptInstallerTag = "ScriptInstaller"
    const val uiChanged = "UIChanged"
    const val stateChanged = "StateChanged"

    const val temp = "Temp"

    const val uiChangedDetails = "UIChangedDetails"
    const val exception = "Exception"
}
