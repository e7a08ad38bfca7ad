package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * Lambda that runs [block] only if the request has not been dequeued
 */
internal class EnsureNotReleasedBlock(
    private val request: LiteWorkRequestWrapper?,
    private val block: suspend () -> Unit
) : suspend () -> Unit {

    /**
     * The block is skipped only when the request exists and is dequeued.
     */
    override suspend fun invoke() {
        if (request?.isDequeued == true) return
        block.invoke()
    }
}
