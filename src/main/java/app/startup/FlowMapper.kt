package app.startup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** upstream mapped by StatusFlowMapper's stage; T is what that stage emits. */
class FlowMapper<T>(
    private val upstream: Flow<*>,
    private val stage: Int,
) : Flow<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(StatusFlowMapper(collector as FlowCollector<Any?>, stage))
    }
}
