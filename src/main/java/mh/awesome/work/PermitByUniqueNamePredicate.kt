/*
 * Matches requests whose unique name equals the given name exactly.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class PermitByUniqueNamePredicate(val uniqueName: String) : (LiteWorkRequestWrapper) -> Boolean {
  override fun invoke(it: LiteWorkRequestWrapper) = it.uniqueName == uniqueName
}
