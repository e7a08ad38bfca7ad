package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class AwaitConstraintsCloseHandler(
    private val manager: LiteWorkManager,
    private val request: LiteWorkRequestWrapper
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Re-schedules the request on the manager's channel unless it was released or dequeued meanwhile
        if (!manager.isReleased) {
            manager.channel.trySend {
                // Checked again inside the channel task, since the request may be dequeued before
                // the task runs.
                if (!request.isDequeued) {
                    manager.scheduleSync(request)
                }
            }
        }
    }
}
