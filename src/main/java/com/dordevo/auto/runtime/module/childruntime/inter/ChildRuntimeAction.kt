/*
 * Declares the script-callable controls of a child runtime: register a V8 state-change callback,
 * start it with string data, and stop it.
 */
package com.dordevo.auto.runtime.module.childruntime.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function

@JSRegister
interface ChildRuntimeAction {
    /** 接收子线程消息 */
    fun setOnStateChangedListener(listener: V8Function)

    /** 开启(启动)子线程 */
    fun start(data: String): Any?

    /** 停止(暂停)子线程 */
    fun stop()
}
