package mh.awesome.work

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.job
import kotlin.jvm.internal.Ref

internal class FetchForFlowBody(
    private val manager: LiteWorkManager,
    private val collector: FlowCollector<Set<LiteWorkerParameters>>,
    private val filter: ((LiteWorkerParameters) -> Boolean)?,
) {
    /**
     * Streams sets from the manager to the collector until the channel is closed.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Conflated channel, so a send never waits and this loop takes the latest set.
        val channel = Channel<Set<LiteWorkerParameters>>(Channel.CONFLATED)
        // shared with the observer, which keeps the last set it produced here
        val lastSet = Ref.ObjectRef<Set<LiteWorkerParameters>>()
        lastSet.element = emptySet()
        // A null filter keeps every request.
        val filter: (LiteWorkerParameters) -> Boolean = filter ?: { true }
        val observer = FetchForFlowObserver(filter, lastSet, channel)
        // Attached before the send, so it also runs after the early returns below.
        scope.coroutineContext.job.invokeOnCompletion(
            handler = FetchForFlowOnClose(manager, observer)
        )

        run {
            // Returns from invoke itself since run is inline; nothing is emitted.
            if (manager.isReleased) return
            // Non-suspending; a failed send ends invoke without emitting.
            manager.channel.trySend(
                EnsureNotReleasedBlock(null) {
                    manager.fetchForFlowBlock(null, lastSet, channel, observer, filter)
                }
            )
        }.takeIf { it.isSuccess } ?: return

        for (set in channel) {
            collector.emit(set)
        }
    }

}
