/*
 * Request predicate that matches an exact uniqueName; it has the predicate shape
 * dequeueByConditionIfNotReleased takes.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

private class UniqueNameCondition(private val uniqueName: String) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper): Boolean {
        return wrapper.uniqueName == this.uniqueName
    }
}
