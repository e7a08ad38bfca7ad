/*
 * Appends a snapshot of the current windows to the running script's log, framed by blank lines and
 * headed by a bold timestamp; it does nothing unless the current runtime has verbose output
 * enabled.
 */
@file:JvmName("LaunchKt")

package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import mh.awesome.util.Extension

/**
 * 记录当前日志
 */
internal fun record() {
    val runtime = runtimeManager.currentRuntime
    if (runtime.outputVerboseLog.not()) return

    val log = MdLogRecorder()
    log.log("").bold(with(Extension) { System.currentTimeMillis().timestampFormat() })
            .addAll(AccUtil.windowsToString())
            .log("")
    //追加日志
    runtime.scriptLogRecorder.addAll(log)
}
