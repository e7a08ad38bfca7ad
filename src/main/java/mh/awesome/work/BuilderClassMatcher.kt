/*
 * Matches request wrappers whose stored class name equals the given worker class's name.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class BuilderClassMatcher(private val clazz: Class<out LiteWorker>) :
    (LiteWorkRequestWrapper) -> Boolean {
    override fun invoke(wrapper: LiteWorkRequestWrapper) = wrapper.className == clazz.name
}
