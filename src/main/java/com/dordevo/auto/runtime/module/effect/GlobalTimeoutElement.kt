/*
 * Sets the runtime's global timeout to millis for the rest of the chain and the block, and, when
 * reverse is true, puts back the timeout read beforehand.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function

class GlobalTimeoutElement(private val millis: Int, private val reverse: Boolean) : EffectElement() {
    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        // This is captured first because the module call below overwrites it.
        val oldTimeout = runtime.globalTimeout
        try {
            runtime.getModule(RuntimeModule.KEY).globalTimeout(millis)
            return proceed(block)
        } finally {
            // This runs in finally, so a throwing block still restores; for example, old 5000 and
            // millis 1000 goes back to 5000.
            if (reverse) {
                runtime.getModule(RuntimeModule.KEY).globalTimeout(oldTimeout)
            }
        }
    }
}
