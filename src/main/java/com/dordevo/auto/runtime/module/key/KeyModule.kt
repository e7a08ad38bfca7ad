/*
 * Script module whose one action, back, presses the global back key through the combiner with the
 * module's pending delay.
 */
package com.dordevo.auto.runtime.module.key

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.model.action.item.needscreen.Back
import com.dordevo.auto.runtime.model.params.BackParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.TerminalJsModule
import com.dordevo.auto.runtime.module.key.inter.KeyModuleAction

/**
 * Script module "key": global key presses through the accessibility service.
 */
class KeyModule(melodyRuntime: MelodyRuntime) : TerminalJsModule(KEY, melodyRuntime), KeyModuleAction {

    /**
     * The companion is the module's key, built from JsModule.MODULE_KEY, and it is what identifies
     * this module to the runtime.
     */
    companion object KEY : Key<KeyModule>(JsModule.MODULE_KEY)

    /**
     * A null successValue from the combiner is reported as false.
     */
    override fun back(): Boolean = melodyRuntime.combinerInvokeDecor.invoke(
        InvokeTask<Boolean>().body { ship ->
            ship.load(Back(BackParams(delayImpl.delayMillis)).perform())
        }
    ).successValue ?: false
}
