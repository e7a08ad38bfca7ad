/*
 * One cached log record with a period, tag, message text and millisecond time.
 */
package com.dordevo.call_center.utils

data class CacheEntry(
        val period: Int,
        val tag: String,
        val log: String,
        val time: Long
) {
    override fun toString(): String {
        return "Cache(period=$period, tag=$tag, log=$log, time=$time)"
    }

}
