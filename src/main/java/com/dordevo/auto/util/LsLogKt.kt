package com.dordevo.auto.util

import mh.awesome.log.ILogPrinter
import mh.awesome.log.LogPrinter
import mh.awesome.log.LsLogRecorder

internal val logPrinter = LogPrinter()

const val TAG_MARK = "InvokeMark"
/**
 * Logs the tag from config.tagObtain under TAG_MARK at verbose level.
 */
fun ILogPrinter.mark() {
    v(TAG_MARK, config.tagObtain.obtain())
}

val logRecorder = LsLogRecorder(emptyList())
