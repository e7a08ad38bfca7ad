/*
 * Collector adapter that forwards only the Boolean first element of each (Boolean, Int) pair
 * downstream, dropping the Int.
 */
package mh.awesome.melody.ext.internal.task

import kotlinx.coroutines.flow.FlowCollector

/**
 * 映射收集器：[Pair] -> [Boolean]
 */
internal class MappedFirstCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Pair<Boolean, Int>> {

    override suspend fun emit(value: Pair<Boolean, Int>) {
        downstream.emit(value.first)
    }
}
