package com.dordevo.call_center.utils

import app.scan.ScriptShareViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * upstream mapped by mode. Mode 0 takes the call-centre script's export out of the script
 * runtime's exports (keyed by script uid); null while that script does not run.
 */
class MappedFlow(
    private val upstream: Flow<*>,
    private val mode: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect { value ->
            when (mode) {
                0 -> collector.emit((value as Map<*, *>)[ScriptShareViewModel.SCRIPT_UID])
                else -> throw IllegalArgumentException("MappedFlow mode $mode")
            }
        }
    }
}
