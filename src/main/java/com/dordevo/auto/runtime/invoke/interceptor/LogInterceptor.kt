/*
 * Each call adds the current time, formatted by Extension, as an end-time entry to the current
 * runtime's script log recorder and then prints that recorder.
 */
package com.dordevo.auto.runtime.invoke.interceptor

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Interceptor
import com.dordevo.auto.runtime.invoke.Ship
import mh.awesome.util.Extension

class LogInterceptor : Interceptor {
    override fun call(ship: Ship<*>, method: String) {
        val recorder = runtimeManager.currentRuntime.scriptLogRecorder
        recorder.log("结束时间:${with(Extension) { System.currentTimeMillis().timestampFormat() }}")
        recorder.print()
    }
}
