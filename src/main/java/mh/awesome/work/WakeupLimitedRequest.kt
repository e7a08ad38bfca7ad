package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * Asks the manager to wake up requests limited by [request]
 */
internal class WakeupLimitedRequest(
    private val manager: LiteWorkManager,
    private val request: LiteWorkRequestWrapper
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored, so the wakeup happens on success or failure alike.
     */
    override fun invoke(throwable: Throwable?) {
        manager.tryToWakeupLimitedRequest(request)
    }
}
