package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * A predicate that matches every request whose tags contain the given tag, so one tag can select
 * many requests.
 */
internal class ExpediteByTagFilter(private val tag: String) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(request: LiteWorkRequestWrapper): Boolean {
        return request.tags.contains(tag)
    }
}
