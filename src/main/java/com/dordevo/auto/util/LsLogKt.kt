package com.dordevo.auto.util

import mh.awesome.log.ILogPrinter
import mh.awesome.log.LogPrinter
import mh.awesome.log.LsLogRecorder

internal val logPrinter = LogPrinter()

const val TAG_MARK = "InvokeMark"
/**
 * Logs the tag from getConfig().tagObtain under TAG_MARK at verbose level.
 */
fun ILogPrinter.mark() {
    v(TAG_MARK, getConfig().tagObtain.obtain())
}

val logRecorder = LsLogRecorder(emptyList())
