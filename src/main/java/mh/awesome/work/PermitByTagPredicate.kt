/*
 * Matches requests whose tag set contains the given tag.
 */
package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class PermitByTagPredicate(val tag: String) : (LiteWorkRequestWrapper) -> Boolean {
  override fun invoke(it: LiteWorkRequestWrapper) = tag in it.tags
}
