/*
 * Dismisses a keyguard that has no secure lock and reports the outcome as a Ship<Boolean>: value
 * true on success, a State.Failure with a message otherwise. It checks screen ownership and the
 * keyguard state through KeyguardManager, turns the screen on with ScreenOn, then asks
 * KeyguardLock2 to disable the keyguard inside the current runtime's subSync. With
 * params.exactResult set, it then polls until the keyguard reports unlocked.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import android.app.KeyguardManager
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ScreenOnParams
import com.dordevo.auto.runtime.model.params.ScreenUnlockParams
import com.dordevo.auto.runtime.module.operation.KeyguardLock2
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.runtime.subSync

/**
 * 解锁屏幕：通过 KeyguardLock2 启动一个请求解除锁屏的 Activity；有安全锁（密码等）时无法解除
 */
internal class ScreenUnlock(params: ScreenUnlockParams) : NeedScreenAction<ScreenUnlockParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }
        val keyguardManager = AutoInitializer.INSTANCE.getSystemService(KeyguardManager::class.java)!!
        // An already unlocked device counts as success, so the screen is not turned on and nothing
        // is dismissed.
        if (!keyguardManager.isKeyguardLocked) return Ship(value = true)
        // A secure lock such as a PIN or pattern fails here, before the screen is touched.
        if (keyguardManager.isKeyguardSecure) return Ship(State.Failure("设备设置了安全锁，无法解锁"))
        // The keyguard can only be dismissed with the screen on
        val screenOn = ScreenOn(ScreenOnParams(1000, true, 0)).perform()
        // The ScreenOn failure ship is returned as it is, keeping its message.
        if (screenOn.state is State.Failure) return screenOn

        val runtime = runtimeManager.currentRuntime
        val started = runtime.subSync { KeyguardLock2().disableKeyguard() }
        if (!started) return Ship(State.Failure("解锁失败"))

        // Without exactResult, a started request counts as success even if the keyguard is still
        // locked.
        val unlocked = !params.exactResult ||
                runtime.exactResult(3000, 100) { !keyguardManager.isKeyguardLocked }
        return if (unlocked) Ship(value = true) else Ship(State.Failure("解锁失败"))
    }
}
