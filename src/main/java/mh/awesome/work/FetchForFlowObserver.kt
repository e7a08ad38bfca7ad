/*
 * Keeps a filtered set of worker parameters in step with queue events and sends each new version
 * to a channel. Every matching event copies set.element into a new mutable set, adds or removes
 * the parameters, and stores the copy back, so a set that has already been sent is never changed.
 * Events whose parameters fail the filter are ignored. The reference and channel are shared with
 * fetchForFlowBlock, which seeds them.
 */
package mh.awesome.work

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

class FetchForFlowObserver internal constructor(
    private val filter: (LiteWorkerParameters) -> Boolean,
    private val set: Ref.ObjectRef<Set<LiteWorkerParameters>>,
    private val channel: Channel<Set<LiteWorkerParameters>>
) : WorkObserver.Default() {
    override fun onDequeue(params: LiteWorkerParameters) {
        if (filter(params)) {
            set.element = set.element.toMutableSet().apply {
                remove(params)
            }
            channel.trySend(set.element)
        }
    }

    override fun onEnqueue(params: LiteWorkerParameters) {
        if (filter(params)) {
            set.element = set.element.toMutableSet().apply {
                add(params)
            }
            channel.trySend(set.element)
        }
    }

    override fun onExecuted(
        params: LiteWorkerParameters,
        then: LiteWorker.Then
    ) {
        // An executed request is added rather than replaced. If equal parameters are already
        // present, the set stays the same but is still sent again.
        if (filter(params)) {
            set.element = set.element.toMutableSet().apply {
                add(params)
            }
            channel.trySend(set.element)
        }
    }
}
