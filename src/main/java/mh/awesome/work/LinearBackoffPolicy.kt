/*
 * Delay is retryCount × 10000 ms, capped at one hour; e.g. 3 retries give 30000.
 */
package mh.awesome.work

import kotlin.ranges.coerceAtMost

class LinearBackoffPolicy: BackoffPolicy {
    override fun calculate(params: LiteWorkerParameters): Long {
        return (params.retryCount * 10000L).coerceAtMost(3600000L)
    }
}
