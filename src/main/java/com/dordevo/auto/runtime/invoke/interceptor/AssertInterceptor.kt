/*
 * Holds invocations while an assert error is pending; the stick and watch methods always pass
 * straight through without waiting.
 */
package com.dordevo.auto.runtime.invoke.interceptor

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.Interceptor
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.subSync

class AssertInterceptor(val melodyRuntime: MelodyRuntime) : Interceptor {

    override fun call(ship: Ship<*>, method: String) {
        when {
            method == "stick" -> Unit
            method == "watch" -> Unit
            melodyRuntime.haveAssertError() -> {
                // Block until the pending assert error is resolved
                melodyRuntime.subSync {
                    // The error is checked again inside subSync because it may have cleared in the
                    // meantime; otherwise the call waits for one message on pausedChannel.
                    if (melodyRuntime.haveAssertError()) {
                        melodyRuntime.pausedChannel.receive()
                    }
                }
            }
        }
    }
}
