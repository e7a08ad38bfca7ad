/*
 * Acquires the screen with the given params, then runs the rest of the chain and the block, and
 * when reverse is true releases the screen afterwards.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function

class ScreenAcquireElement(private val params: Array<out Any?>, private val reverse: Boolean) :
    EffectElement() {
    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        try {
            // The return inside run exits invoke itself, so the finally step still follows.
            runtime.getModule(RuntimeModule.KEY).run {
                screenAcquire(*params)
                return proceed(block)
            }
        } finally {
            // This is in finally, so with reverse it also runs when screenAcquire or the block
            // throws.
            if (reverse) {
                runtime.getModule(RuntimeModule.KEY).screenRelease()
            }
        }
    }
}
