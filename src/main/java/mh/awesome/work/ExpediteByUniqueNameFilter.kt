package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * A predicate that matches requests whose uniqueName equals the given string under Kotlin ==, so
 * case matters.
 */
internal class ExpediteByUniqueNameFilter(private val uniqueName: String) :
    (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(request: LiteWorkRequestWrapper): Boolean {
        return request.uniqueName == uniqueName
    }
}
