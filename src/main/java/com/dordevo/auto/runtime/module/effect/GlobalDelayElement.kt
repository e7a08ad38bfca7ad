/*
 * Sets the runtime's global delay to millis while the rest of the chain and the block run, and can
 * restore the earlier delay afterwards.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function

class GlobalDelayElement(private val millis: Int, private val reverse: Boolean) : EffectElement() {
    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        // This is read before any change, so the finally step can put it back.
        val oldDelay = runtime.globalDelay
        try {
            runtime.getModule(RuntimeModule.KEY).globalDelay(millis)
            return proceed(block)
        } finally {
            // Because this sits in finally, the restore also happens when proceed throws; with
            // reverse false, millis stays in force.
            if (reverse) {
                runtime.getModule(RuntimeModule.KEY).globalDelay(oldDelay)
            }
        }
    }
}
