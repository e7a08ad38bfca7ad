/*
 * Dequeues every request, iterating over a snapshot copied with toList.
 */
package mh.awesome.work

internal class ReleaseBlock(
  private val manager: LiteWorkManager,
) {
  suspend operator fun invoke() {
    manager.liteWorkRequests.toList().forEach {
      manager.dequeueSync(it,
        reason = "Release",
        false
      )
    }
  }
}
