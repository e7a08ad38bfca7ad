/*
 * Turns the screen on before running the rest of the chain and the block, and can turn it off
 * again afterwards.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.device.DeviceModule
import com.dordevo.auto.runtime.module.operation.OperationModule
import com.eclipsesource.v8.V8Function

class ScreenOnElement(private val reverse: Boolean) : EffectElement() {
    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        // The screen state is recorded before screenOn, so this element switches off only a screen
        // that it lit itself.
        val lightUpScreenBeforeStart = runtime.getModule(DeviceModule.KEY).isScreenOn()
        try {
            runtime.getModule(OperationModule.KEY).run {
                screenOn()
                return proceed(block)
            }
        } finally {
            // Screen off before and reverse true means screenOff; a screen that was already on
            // stays on, even when the block throws.
            if (!lightUpScreenBeforeStart && reverse) {
                runtime.getModule(OperationModule.KEY).screenOff()
            }
        }
    }
}
