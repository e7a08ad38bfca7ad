/*
 * Extends EffectAction and redeclares all eleven of its members as overrides with identical
 * signatures, adding no new operations. An implementing class therefore provides exactly the same
 * surface, and this interface carries its own @JSRegister marker.
 */
package com.dordevo.auto.runtime.module.effect.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface EffectModuleAction : EffectAction {
    override fun stick(
        appOrPackageName: String
    ): V8Object

    override fun watch(
        widgetNode: V8Object
    ): V8Object

    override fun body(
        block: V8Function
    ): Any?

    override fun screenUnlock(
        vararg _params: Any?
    ): V8Object

    override fun screenOn(
        vararg _params: Any?
    ): V8Object

    override fun screenAcquire(
        vararg _params: Any?
    ): V8Object

    override fun globalTimeout(
        vararg _params: Any?
    ): V8Object

    override fun globalDelay(
        vararg _params: Any?
    ): V8Object

    override fun disableSoftKeyboard(
        vararg _params: Any?
    ): V8Object

    override fun notCombine(): V8Object

    override fun combine(): V8Object
}
