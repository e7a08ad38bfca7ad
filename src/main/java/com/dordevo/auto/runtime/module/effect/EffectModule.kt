/*
 * Serves as the registered "effect" module entry point. Each method creates a new Effect and
 * forwards the call, so every effect.xxx(...) call from a script starts a separate chain. Further
 * setters chained on the returned object then extend that chain only. Calling body directly on the
 * module runs a chain that holds nothing but its start element, with no delay, timeout, screen or
 * keyboard effects applied.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.effect.inter.EffectModuleAction
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class EffectModule constructor(melodyRuntime: MelodyRuntime) :
    JsModule(KEY, melodyRuntime), EffectModuleAction {

    override fun globalDelay(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).globalDelay(*_params)

    override fun globalTimeout(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).globalTimeout(*_params)

    override fun screenAcquire(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).screenAcquire(*_params)

    override fun screenOn(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).screenOn(*_params)

    override fun screenUnlock(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).screenUnlock(*_params)

    override fun disableSoftKeyboard(vararg _params: Any?): V8Object =
        Effect(melodyRuntime).disableSoftKeyboard(*_params)

    override fun watch(widgetNode: V8Object): V8Object =
        Effect(melodyRuntime).watch(widgetNode)

    override fun combine(): V8Object = Effect(melodyRuntime).combine()

    override fun notCombine(): V8Object = Effect(melodyRuntime).notCombine()

    override fun stick(appOrPackageName: String): V8Object =
        Effect(melodyRuntime).stick(appOrPackageName)

    override fun body(block: V8Function): Any? = Effect(melodyRuntime).body(block)

    /**
     * The companion object is the lookup key of the module and carries the name "effect".
     */
    companion object KEY : Key<EffectModule>("effect")
}
