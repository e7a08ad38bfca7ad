/*
 * Flow adapter that collects the upstream pair flow through a MappedFirstCollector, so an upstream
 * (true, 3) reaches the collector as true.
 */
package mh.awesome.melody.ext.internal.task

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 映射类：[Pair] -> [Boolean]
 *
 * 从[Pair]中只获取[Pair.first]并发射
 */
private class MappedFirstFlow(
    private val upstream: Flow<Pair<Boolean, Int>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MappedFirstCollector(collector))
    }
}
