/*
 * Wraps a script block so the screen is unlocked before it runs and, when reverse is set, is put
 * back afterwards. It reads the lock and screen-on state first, calls screenUnlock, runs the block
 * through proceed, then restores the screen on both normal return and exception, rethrowing any
 * error unchanged.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.device.DeviceModule
import com.dordevo.auto.runtime.module.operation.OperationModule
import com.eclipsesource.v8.V8Function

/**
 * 屏幕解锁开关
 */
class ScreenUnlockElement(
    private val reverse: Boolean
) : EffectElement() {

    override fun invoke(
        block: V8Function
    ): Any? {
        val runtime = runtimeManager.currentRuntime

        val screenLock = runtime.getModule(DeviceModule.KEY).isScreenLock()
        val screenOff = !runtime.getModule(DeviceModule.KEY).isScreenOn()
        val returnValue: Any?
        try {
            runtime.getModule(OperationModule.KEY).screenUnlock()
            returnValue = proceed(block)
        } catch (e: Throwable) {
            if (reverse) {
                if (!screenLock) {
                    if (screenOff) {
                        runtime.getModule(OperationModule.KEY).screenOff()
                    }
                } else {
                    runtime.getModule(OperationModule.KEY).screenLock()
                }
            }

            throw e
        }

        // Restore picks one action: a screen that was locked is relocked, one that was unlocked
        // but off is turned off, and one that was unlocked and on is left alone; the catch block
        // follows the same rule.
        if (reverse) {
            if (screenLock) {
                runtime.getModule(OperationModule.KEY).screenLock()
            } else if (screenOff) {
                runtime.getModule(OperationModule.KEY).screenOff()
            }
        }

        return returnValue
    }

}
