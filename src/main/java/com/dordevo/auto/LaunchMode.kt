/*
 * Launch modes: run for a task, run as a subtask under a parent id, or run normally.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptTask

sealed class LaunchMode {
    data class Task(val task: ScriptTask) : LaunchMode()
    data class SubTask(val parentId: Int) : LaunchMode()
    object Normal : LaunchMode() {
        override fun toString(): String {
            return this::class.java.simpleName
        }
    }
}
