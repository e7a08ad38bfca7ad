package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.AccService
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.GlobalButtonParams
import com.dordevo.auto.runtime.resource.Screen

//全局按钮
open class GlobalButton<T : GlobalButtonParams>(params: T) :
    NeedScreenAction<T, Ship<Boolean>>(params) {

    /**
     * Shared by Back and the other global buttons. Only params.keyValue differs between them.
     */
    override fun perform(): Ship<Boolean> {
        val isOtherRuntimeHoldScreen = isOtherRuntimeHoldScreen()
        if (isOtherRuntimeHoldScreen) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }

        val instance = AccService.instance
        // keyValue goes straight to performGlobalAction. A missing service counts as failure.
        val success = instance?.performGlobalAction(params.keyValue) == true

        return if (success) {
            Ship(value = true)
        } else {
            Ship(State.Failure("操作执行失败"))
        }
    }
}
