/*
 * A predicate that matches requests whose className equals the given name exactly, so case
 * matters.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class ExpediteByClassFilter(private val name: String) :
    (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(request: LiteWorkRequestWrapper): Boolean {
        return request.className == name
    }
}
