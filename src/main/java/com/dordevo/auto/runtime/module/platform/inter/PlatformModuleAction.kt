/*
 * Declares the platform actions marked @JSRegister: calling a named custom method with V8
 * arguments, sending string events, and registering or unregistering event listeners by name.
 */
package com.dordevo.auto.runtime.module.platform.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface PlatformModuleAction {
    fun callCustomMethod(name: String, params: V8Array): Any?
    fun sendEvent(name: String, data: String)
    fun registerEventListener(name: String, callback: V8Function?): V8Object
    fun unregisterEventListener(name: String): V8Object
    fun setScriptSnapShotProvider(provider: V8Object): V8Object
}
