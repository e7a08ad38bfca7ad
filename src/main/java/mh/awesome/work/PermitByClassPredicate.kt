/*
 * Matches requests whose class name equals the given name exactly.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class PermitByClassPredicate(val name: String) : (LiteWorkRequestWrapper) -> Boolean {
  override fun invoke(it: LiteWorkRequestWrapper) = it.className == name
}
