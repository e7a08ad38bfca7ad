/*
 * Pairs a ScriptTask with a state; Ready, Blocked and Suspend wrap the matching ScriptTask.Phase,
 * while Running wraps nothing.
 */
package mh.awesome.melody.ext.task.data

import com.dordevo.auto.model.ScriptTask

data class TaskWithState(
    val task: ScriptTask,
    val state: State
) {
    sealed class State(private val level: Int) : Comparable<State> {
        /**
         * Every subclass passes level 1, so any two states compare as equal.
         */
        override fun compareTo(other: State): Int = level.compareTo(other.level)

        data class Ready(val phase: ScriptTask.Phase.Ready): State(1)

        data class Blocked(val phase: ScriptTask.Phase.Blocked): State(1)

        object Running: State(1)

        data class Suspend(val phase: ScriptTask.Phase.Suspended): State(1)
    }
}
