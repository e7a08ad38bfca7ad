/*
 * Flow adapter that collects the upstream task-list flow through a SizeCollector, so each list
 * emission becomes its element count and an empty list becomes 0.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.model.ScriptTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 映射类：[List] -> [Int]
 *
 * 将[List]根据其大小转换为[Int]
 */
private class SizeFlow(
    private val upstream: Flow<List<ScriptTask>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SizeCollector(collector))
    }
}
