package mh.awesome.work

import java.util.UUID
import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * A predicate that matches the request whose requestId equals the given UUID by value.
 */
internal class ExpediteByIdFilter(private val id: UUID) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(request: LiteWorkRequestWrapper): Boolean {
        return request.requestId == id
    }
}
