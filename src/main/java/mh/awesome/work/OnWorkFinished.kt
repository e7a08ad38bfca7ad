package mh.awesome.work

import mh.awesome.work.internal.LiteWorkRequestWrapper

/**
 * Records a finished run of the request's worker: its run count and time, a used permit, the data
 * the worker handed on (null keeps the current data) and the next work time it asked for (null
 * clears an earlier one).
 */
internal fun LiteWorkRequestWrapper.onWorkFinished(newData: Data?, nextWorkTime: Long?, permitConsumed: Boolean) {
    workCount++
    lastWorkTime = System.currentTimeMillis()
    if (permitConsumed) remainingPermits--
    if (newData != null) data = newData
    customNextWorkTime = nextWorkTime
    isRunning = false
}
