/*
 * Exposes script-facing logging under the key "log". Each level method joins its arguments with
 * commas, puts a level word in front and prints the line through the runtime's script log
 * recorder. The two verbose switches both write the same runtime flag.
 */
package com.dordevo.auto.runtime.module.log

import com.dordevo.auto.core.acc.AccUtil
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.MdLogRecorder
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key

import mh.awesome.util.Extension.timestampFormat

class LogModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime),LogAction {
    companion object  KEY:Key<LogModule>("log")
    override fun d(vararg log: Any) {
        /**
         * For example d(1, "a") prints "debug:1,a", and with no arguments the line is just
         * "debug:".
         */
        melodyRuntime.scriptLogRecorder.print("debug:${log.joinToString(",", "", "")}")
    }

    override fun dumpWindows() {
        MdLogRecorder().apply {
            // Builds a separate recorder holding a divider, a title, the formatted current time
            // and the accessibility window trees, then passes that whole recorder to the script
            // recorder.
            divider().title("dumpWindows").bold(System.currentTimeMillis().timestampFormat())
                .addAll(AccUtil.windowsRootToString())
                .log("")
        }.run {
            melodyRuntime.scriptLogRecorder.print(this)
        }
    }

    override fun e(vararg log: Any) {
        melodyRuntime.scriptLogRecorder.print("error:${log.joinToString(",", "", "")}")
    }

    override fun i(vararg log: Any) {
        melodyRuntime.scriptLogRecorder.print("info:${log.joinToString(",", "", "")}")
    }

    override fun v(vararg log: Any) {
        melodyRuntime.scriptLogRecorder.print("verbose:${log.joinToString(",", "", "")}")
    }

    override fun w(vararg log: Any) {
        melodyRuntime.scriptLogRecorder.print("warning:${log.joinToString(",", "", "")}")
    }

    override fun outputVerboseLog(output: Boolean) {
        melodyRuntime.outputVerboseLog = output
    }

    /**
     * Sets the same flag as outputVerboseLog, so whichever of the two runs last wins.
     */
    @Suppress("DEPRECATION")
    override fun verboseFailureLog(enable: Boolean) {
        melodyRuntime.outputVerboseLog = enable
    }


}
