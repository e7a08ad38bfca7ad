/*
 * Lets JS set a one-shot delay. delay stores the value in DelayImpl and returns the object's V8
 * handle for chaining. The next read of delayMillis uses that value once, or else falls back to
 * the current runtime's globalDelay.
 */
package com.dordevo.auto.runtime.module

import com.dordevo.auto.core.runtimeManager
import com.eclipsesource.v8.V8Object

/** 终结Action，让JS支持delay函数*/
@JSRegister
interface TerminalAction: DelayAction {
    /** 延时实现类，对JS隐藏 */
    @get:JSIgnore
    val delayImpl: DelayImpl

    override fun delay(millis: Int): V8Object? {
        // Non-positive input becomes -1, the "no override" marker, so delay(0) makes the next read
        // use globalDelay.
        delayImpl.delayMillis = if (millis<= 0) -1 else millis
        return (this as Js).mV8Object
    }


    class DelayImpl {

        /** 私有延时时间，只有调用delay函数后才有值。该延时时间只作用一次 */
        private var realDelayMillis: Int = -1



        var delayMillis: Int
            get() {
                // A read resets the stored value to -1, so a second read without another delay
                // call returns globalDelay.
                return realDelayMillis.takeIf { it != -1 }?.also { realDelayMillis = -1 }
                    ?: runtimeManager.currentRuntime.globalDelay
            }
            set(value) {
                realDelayMillis = value
            }




    }
}
