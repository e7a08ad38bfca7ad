/*
 * Runs expediteSync on each request in liteWorkRequests that the filter accepts, in list order. It
 * does nothing if the given request is already dequeued, and a null request never stops it.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal suspend fun LiteWorkManager.expediteByCondition(
    request: LiteWorkRequestWrapper?,
    filter: (LiteWorkRequestWrapper) -> Boolean
) {
    if (request?.isDequeued == true) return
    liteWorkRequests.filter(filter).forEach {
        expediteSync(it)
    }
}
