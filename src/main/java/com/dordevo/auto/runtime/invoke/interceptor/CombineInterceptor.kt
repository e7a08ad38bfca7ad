/*
 * Turns a Failure state into a thrown CombinerException carrying its message, but only while the
 * runtime reports it is combining; successes and non-combining calls pass through untouched.
 */
package com.dordevo.auto.runtime.invoke.interceptor

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.CombinerException
import com.dordevo.auto.runtime.invoke.Interceptor
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State

class CombineInterceptor(val melodyRuntime: MelodyRuntime) : Interceptor {

    override fun call(ship: Ship<*>, method: String) {
        val state = ship.state
        if (state is State.Failure && melodyRuntime.isCombining()) {
            throw CombinerException(state.message)
        }
    }
}
