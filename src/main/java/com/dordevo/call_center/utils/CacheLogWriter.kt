/*
 * Captures a period, tag and message, and on write appends them as a CacheEntry to the shared
 * DevelopLogCache.
 */
package com.dordevo.call_center.utils

class CacheLogWriter(
        private val period: Int,
        private val tag: String,
        private val message: String
) {

    suspend fun write() {
        // The timestamp is taken when write runs, not when the writer is built.
        DevelopLogCache.instance.appendLog(CacheEntry(period, tag, message, System.currentTimeMillis()))
    }

}
