/*
 * Request predicate that matches when the tag appears among the request's tags; it fits
 * dequeueByConditionIfNotReleased.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

private class TagCondition(private val tag: String) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper): Boolean {
        return this.tag in wrapper.tags
    }
}
