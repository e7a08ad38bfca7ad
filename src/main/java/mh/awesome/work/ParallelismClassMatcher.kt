/*
 * Tests whether a wrapper's class name equals the worker class's name; addParallelismLimitIfActive
 * passes it into each ParallelismLimit.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class ParallelismClassMatcher(private val clazz: Class<out LiteWorker>) :
    (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper) = wrapper.className == clazz.name

}
