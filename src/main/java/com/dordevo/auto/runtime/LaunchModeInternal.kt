/*
 * Tells how a script was launched: normally, as a task carrying its ScriptTaskInternal, or as a
 * subtask tied to a parent id.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.model.internal.ScriptTaskInternal

sealed class LaunchModeInternal {
    object Normal : LaunchModeInternal() {
        override fun toString(): String {
            return Normal::class.java.simpleName
        }
    }

    data class Task(val task: ScriptTaskInternal) : LaunchModeInternal()
    data class SubTask(val parentId: Int) : LaunchModeInternal()
}
