/*
 * Runs the rest of the effect chain, and at its end the script block, inside the runtime module's
 * notCombine call.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function

class NotCombineElement : EffectElement() {

    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        // The value that notCombine returns becomes this element's result.
        return runtime.getModule(RuntimeModule.KEY).notCombine {
            proceed(block)
        }
    }
}
