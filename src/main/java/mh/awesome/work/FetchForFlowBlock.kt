/*
 * Seeds a flow-style fetch by storing the filtered parameters of the current requests in the
 * shared reference. It then pushes that set into the channel and registers the observer that
 * updates it afterwards.
 */
package mh.awesome.work

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import mh.awesome.work.internal.LiteWorkRequestWrapper

internal fun LiteWorkManager.fetchForFlowBlock(
    request: LiteWorkRequestWrapper?,
    set: Ref.ObjectRef<Set<LiteWorkerParameters>>,
    channel: Channel<Set<LiteWorkerParameters>>,
    observer: FetchForFlowObserver,
    filter: (LiteWorkerParameters) -> Boolean
) {
    if (request?.isDequeued == true) {
        return
    }

    set.element = liteWorkRequests.map {
        it.toLiteWorkParameters()
    }.filter(filter).toSet()
    // trySend does not suspend, and its result is not checked.
    channel.trySend(set.element)

    // The observer is added only after the snapshot is stored, so its copy-on-write updates start
    // from that set.
    addWorkObserver(observer)
}
