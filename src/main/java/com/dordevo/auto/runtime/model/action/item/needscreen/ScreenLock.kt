/*
 * Locks the screen by delegating to a ScreenOff action built through reflection with fixed
 * parameters, after checking that no other runtime holds the screen.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ScreenLockParams
import com.dordevo.auto.runtime.model.params.ScreenOffParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 锁屏操作
 */
class ScreenLock(params: ScreenLockParams) : NeedScreenAction<ScreenLockParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {

        if (isOtherRuntimeHoldScreen()) {
            val state = State.Failure(String.format("屏幕资源被运行环境 %s 占用", Screen.screenHolderId));
            return Ship(state)
        }

        // Takes the first public constructor of ScreenOffParams, and throws a ScriptException if
        // there is none.
        val paramsConstructor = ScreenOffParams::class.java.constructors.firstOrNull() ?: throw ScriptException("Not found constructor like this")
        // Passes true and 0 positionally, so the first constructor must accept exactly these two
        // arguments in this order.
        val defaultParams = paramsConstructor.newInstance(*arrayOf(true, 0)) as ScreenOffParams
        val action = ScreenOff::class.java.getConstructor(ScreenOffParams::class.java).newInstance(defaultParams)
        // The ScreenOff result is returned as this action's result, through an unchecked cast.
        return (action.perform() as Ship<Boolean>)
    }
}
