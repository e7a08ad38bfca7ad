/*
 * Declares the effect operations a script can call, marked by @JSRegister for exposure to the
 * JavaScript side. Every method except body returns a V8Object. stick and watch each take a
 * target, six methods take variable arguments, and body takes the script function and returns
 * whatever it yields.
 */
package com.dordevo.auto.runtime.module.effect.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface EffectAction {

    fun stick(
        appOrPackageName: String
    ): V8Object

    fun watch(
        widgetNode: V8Object
    ): V8Object

    fun body(
        block: V8Function
    ): Any?

    fun screenUnlock(
        vararg _params: Any?
    ): V8Object

    fun screenOn(
        vararg _params: Any?
    ): V8Object

    fun screenAcquire(
        vararg _params: Any?
    ): V8Object

    fun globalTimeout(
        vararg _params: Any?
    ): V8Object

    fun globalDelay(
        vararg _params: Any?
    ): V8Object

    fun disableSoftKeyboard(
        vararg _params: Any?
    ): V8Object

    fun notCombine(): V8Object

    fun combine(): V8Object
}
