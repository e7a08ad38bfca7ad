/*
 * Action that tries to claim the shared Screen resource for the current runtime, identified by its
 * context id, and wraps the outcome in a Ship.
 */
package com.dordevo.auto.runtime.model.action.item

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.ScreenAcquireParams
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.runtime.subSync

class ScreenAcquire(params: ScreenAcquireParams) :
    Action<ScreenAcquireParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        // subSync runs the acquire block, passing the timeout and duration from params, on the
        // current runtime; its result is cast to Boolean.
        val boolean = runtimeManager.currentRuntime.subSync {
            Screen.screenAcquire(
                runtimeManager.currentRuntime.context.id,
                params.acquirementTimeout,
                params.duration
            )
        } as Boolean
        // On false, the failure message names Screen.screenHolderId as the runtime holding the
        // screen.
        return if (boolean) Ship(value = true)
        else Ship(
            State.Failure(
                "屏幕资源被运行环境 %s 占用".format(
                    Screen.screenHolderId
                )
            )
        )
    }
}
