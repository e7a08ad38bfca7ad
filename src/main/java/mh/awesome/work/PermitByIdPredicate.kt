/*
 * Matches the single request whose request id equals the given UUID.
 */
package mh.awesome.work

import java.util.UUID
import mh.awesome.work.internal.LiteWorkRequestWrapper

internal class PermitByIdPredicate(val id: UUID) : (LiteWorkRequestWrapper) -> Boolean {
  override fun invoke(it: LiteWorkRequestWrapper) = it.requestId == id
}
