/*
 * Collector adapter that emits the size of each task list downstream, so a list of three tasks
 * arrives as 3.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask
import kotlinx.coroutines.flow.FlowCollector

/**
 * 映射收集器：[List] -> [Int]
 */
internal class SizeCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<List<ScriptTask>> {

    override suspend fun emit(value: List<ScriptTask>) {
        downstream.emit(value.size)
    }
}
