/*
 * Action that pauses the current runtime for params.millis and then reports success.
 */
package com.dordevo.auto.runtime.model.action.item

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.SleepParams
import com.dordevo.auto.runtime.subSync
import kotlinx.coroutines.delay

class Sleep(params: SleepParams) : Action<SleepParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        // The coroutine delay runs inside subSync on the current runtime, and the result is true
        // regardless of the wait.
        runtimeManager.currentRuntime.subSync {
            delay(params.millis)
        }
        return Ship(value = true)
    }
}
