/*
 * Runs a script block with the soft keyboard disabled through the operation module, passing the
 * block on via proceed. When reverse is set, enableSoftKeyboard is called after the block, both on
 * normal return and before rethrowing an error.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.operation.OperationModule
import com.eclipsesource.v8.V8Function

/**
 * [SoftKeyboardElement] 软键盘开关
 */
class SoftKeyboardElement(
    private val reverse: Boolean
) : EffectElement() {

    override fun invoke(
        block: V8Function
    ): Any? {
        val runtime = runtimeManager.currentRuntime

        val returnValue: Any?
        try {
            // Disabled before proceed, so the keyboard state covers the whole block.
            runtime.getModule(OperationModule.KEY).disableSoftKeyboard()

            returnValue = proceed(block)
        } catch (e: Throwable) {
            if (reverse) {
                runtime.getModule(OperationModule.KEY).enableSoftKeyboard()
            }
            throw e
        }

        if (reverse) {
            runtime.getModule(OperationModule.KEY).enableSoftKeyboard()
        }

        return returnValue
    }

}
