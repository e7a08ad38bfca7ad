/*
 * Action that releases the Screen resource for the current runtime's context id and returns either
 * a successful Ship or a Failure.
 */
package com.dordevo.auto.runtime.model.action.item

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.ScreenReleaseParams
import com.dordevo.auto.runtime.resource.Screen

class ScreenRelease(params: ScreenReleaseParams) : Action<ScreenReleaseParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        // When screenRelease returns false, the failure names the runtime in Screen.screenHolderId
        // as the screen's holder.
        return if (Screen.screenRelease(runtimeManager.currentRuntime.context.id))
            Ship(value = true)
        else Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
    }

}
