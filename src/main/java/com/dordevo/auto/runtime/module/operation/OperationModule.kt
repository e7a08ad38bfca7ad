/*
 * Each public operation builds a screen or keyboard Action and passes the current
 * delayImpl.delayMillis into its params. perform runs that action inside an InvokeTask handed to
 * the runtime's combinerInvokeDecor and returns the task's successValue as the result. The private
 * alterX and alterY extensions map Int coordinates through the runtime and return 0 for any other
 * input.
 */
package com.dordevo.auto.runtime.module.operation

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.alterX
import com.dordevo.auto.runtime.alterY
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.action.item.needscreen.DisableSoftKeyboard
import com.dordevo.auto.runtime.model.action.item.needscreen.EnableSoftKeyboard
import com.dordevo.auto.runtime.model.action.item.needscreen.ScreenLock
import com.dordevo.auto.runtime.model.action.item.needscreen.ScreenOff
import com.dordevo.auto.runtime.model.action.item.needscreen.ScreenOn
import com.dordevo.auto.runtime.model.action.item.needscreen.ScreenUnlock
import com.dordevo.auto.runtime.model.params.NeedScreenActionParams
import com.dordevo.auto.runtime.model.params.ScreenLockParams
import com.dordevo.auto.runtime.model.params.ScreenOffParams
import com.dordevo.auto.runtime.model.params.ScreenOnParams
import com.dordevo.auto.runtime.model.params.ScreenUnlockParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.TerminalJsModule
import com.dordevo.auto.runtime.module.operation.inter.OperationModuleAction

/**
 * Script module "action": screen and soft keyboard operations. Each call runs its action through
 * combinerInvokeDecor with the one-shot delay set by delay().
 */
class OperationModule(melodyRuntime: MelodyRuntime) : TerminalJsModule(KEY, melodyRuntime),
    OperationModuleAction {

    /**
     * Registered under JsModule.MODULE_ACTION, the key scripts use to reach this module.
     */
    companion object KEY : Key<OperationModule>(JsModule.MODULE_ACTION) {
        // How long screenOn keeps its wake lock
        const val SCREEN_ON_DURATION = 1000
    }

    /**
     * The action is built inside the task body, so its params read delayImpl.delayMillis only when
     * combinerInvokeDecor runs the task. The action's own perform result is loaded into the ship,
     * and a null successValue yields false.
     */
    private fun perform(action: () -> Action<*, Ship<Boolean>>): Boolean =
        melodyRuntime.combinerInvokeDecor.invoke(
            InvokeTask<Boolean>().body { ship -> ship.load(action().perform()) }
        ).successValue ?: false

    override fun screenOn(): Boolean = perform {
        ScreenOn(ScreenOnParams(SCREEN_ON_DURATION, true, delayImpl.delayMillis))
    }

    override fun screenOff(): Boolean = perform {
        ScreenOff(ScreenOffParams(true, delayImpl.delayMillis))
    }

    override fun screenUnlock(): Boolean = perform {
        ScreenUnlock(ScreenUnlockParams(true, delayImpl.delayMillis))
    }

    override fun screenLock(): Boolean = perform {
        ScreenLock(ScreenLockParams(true, delayImpl.delayMillis))
    }

    override fun enableSoftKeyboard(): Boolean = perform {
        EnableSoftKeyboard(NeedScreenActionParams(delayImpl.delayMillis))
    }

    override fun disableSoftKeyboard(): Boolean = perform {
        DisableSoftKeyboard(NeedScreenActionParams(delayImpl.delayMillis))
    }
}

private fun OperationModule.alterX(x: Any?): Int {
    // Any non-Int input, including null or a Double such as 1.5, gives 0 rather than being
    // converted.
    if (x !is Int) return 0
    return melodyRuntime.alterX(x)
}

/**
 * Same rule as alterX, applied to the y coordinate.
 */
private fun OperationModule.alterY(y: Any?): Int {
    if (y !is Int) return 0
    return melodyRuntime.alterY(y)
}
