/*
 * Request predicate that matches one requestId; it has the predicate shape
 * dequeueByConditionIfNotReleased takes.
 */
package mh.awesome.work

import java.util.UUID
import mh.awesome.work.internal.LiteWorkRequestWrapper

private class RequestIdCondition(private val id: UUID) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper): Boolean {
        return wrapper.requestId == this.id
    }
}
