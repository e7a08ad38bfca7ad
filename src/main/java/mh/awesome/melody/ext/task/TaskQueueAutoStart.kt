/*
 * Declares the auto-start side of a task queue: a replaceable Config and a StateFlow that pairs a
 * countdown Source, either Default or a Flag value, with an Int.
 */
package mh.awesome.melody.ext.task

import kotlinx.coroutines.flow.StateFlow

interface TaskQueueAutoStart {
    var config: Config

    val countDownFlow: StateFlow<Pair<Source, Int>>

    data class Config(
        val isEffective: Boolean = false,
        val flagDelay: Map<Int, Int> = emptyMap(),
        val defaultDelay: Int? = null,
        val interceptStart: () -> Boolean = { true }
    )

    sealed class Source {
        object Default : Source()
        data class Flag(val value: Int) : Source()
    }
}
