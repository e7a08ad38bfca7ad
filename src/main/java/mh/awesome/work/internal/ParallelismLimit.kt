/*
 * Counts running requests that match a predicate against a fixed limit, and holds a
 * first-in-first-out queue of requests waiting for a slot. Each queued request carries this
 * instance's id in pLimitId, which add sets and poll or remove clear, so the caller can tell which
 * limit a request waits on.
 */
package mh.awesome.work.internal

import java.util.UUID
import kotlin.math.max

class ParallelismLimit(val limit: Int, val predicate: (LiteWorkRequestWrapper) -> Boolean, val id: UUID = UUID.randomUUID()) {

    private val limitedRequest = ArrayList<LiteWorkRequestWrapper>()

    @Volatile
    private var parallelNum = 0

    @Synchronized
    fun add(request: LiteWorkRequestWrapper) {
        request.pLimitId = id
        // Removing first means re-adding moves the request to the back of the queue instead of
        // listing it twice.
        limitedRequest.remove(request)
        limitedRequest.add(request)
    }

    @Synchronized
    fun decreaseIfLimited(request: LiteWorkRequestWrapper): Boolean {
        if (predicate(request)) {
            request.slotted -= 1
            // Clamped so that extra decrements never push the count below zero.
            parallelNum = max(0, parallelNum - 1)
            return true
        }

        return false
    }

    @Synchronized
    fun increase(request: LiteWorkRequestWrapper) {
        request.slotted += 1
        parallelNum++
    }

    @Synchronized
    fun poll(): LiteWorkRequestWrapper? {
        val request = limitedRequest.firstOrNull()
        request?.pLimitId = null
        limitedRequest.removeFirstOrNull()
        return request
    }

    @Synchronized
    fun remove(request: LiteWorkRequestWrapper) {
        if (limitedRequest.remove(request)) {
            request.pLimitId = null
        }
    }

    /**
     * Not synchronized, so it relies on parallelNum being volatile to see the latest count.
     */
    fun isOverflow(): Boolean {
        return parallelNum >= limit
    }
}
