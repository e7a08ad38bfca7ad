/*
 * Gives each JsModule instance its own DelayImpl, so pending delays are not shared, and sends
 * delay to TerminalAction's default implementation.
 */
package com.dordevo.auto.runtime.module

import com.dordevo.auto.runtime.MelodyRuntime
import com.eclipsesource.v8.V8Object

/** 终结JSModule，让JS支持delay函数*/
abstract class TerminalJsModule(key: Key<*>, melodyRuntime: MelodyRuntime) : JsModule(key, melodyRuntime) ,TerminalAction {

    override val delayImpl: TerminalAction.DelayImpl = TerminalAction.DelayImpl()

    override fun delay(millis: Int): V8Object? {
        return super<TerminalAction>.delay(millis)
    }
}
