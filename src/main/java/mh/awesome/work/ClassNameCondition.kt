/*
 * Request predicate that matches on an exact className; it has the predicate shape
 * dequeueByConditionIfNotReleased takes.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

private class ClassNameCondition(private val name: String) : (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper): Boolean {
        return wrapper.className == this.name
    }
}
