/*
 * Writes per-script byte counts for HTTP traffic and downloads to the log through LsLog; neither
 * method keeps totals or other state.
 */
package com.dordevo.auto.core.stats

import com.dordevo.auto.util.LsLog

object ScriptTrafficStats {

    fun httpTrafficStats(scriptId: String, bytes: Long) {
        //TODO http流量统计
        LsLog.i("httpStats:scriptId${scriptId},bytes:${bytes}")
    }

    fun downloadTrafficStats(scriptId: String, bytes: Long) {
        //TODO 下载流量统计
        LsLog.i("downloadStats:scriptId${scriptId},bytes:${bytes}")
    }
}
