/*
 * Turns the screen on unless another runtime holds the screen, using a timed wake lock that
 * releases itself; a duration of 0 or less is raised to 1 ms. An already lit screen is success at
 * once. With params.exactResult it then polls until the screen reports interactive.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import android.os.PowerManager
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ScreenOnParams
import com.dordevo.auto.runtime.resource.Screen

/**
 * 亮屏：以唤醒锁点亮屏幕，锁保持 params.duration 毫秒后自动释放
 */
internal class ScreenOn(params: ScreenOnParams) : NeedScreenAction<ScreenOnParams, Ship<Boolean>>(params) {

    @Suppress("DEPRECATION")
    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }
        val powerManager = AutoInitializer.INSTANCE.getSystemService(PowerManager::class.java)!!
        // Returning here means no wake lock is taken for a screen that is already lit.
        if (powerManager.isInteractive) return Ship(value = true)

        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP is the only wake lock that turns the
        // screen on; it is deprecated but still honoured.
        powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "melody:screenOn"
        ).acquire(params.duration.toLong().coerceAtLeast(1))

        // As in ScreenOff, exactResult waits up to 3 s for the screen to report interactive;
        // without it the request alone counts as success.
        val on = !params.exactResult ||
                runtimeManager.currentRuntime.exactResult(3000, 100) { powerManager.isInteractive }
        return if (on) Ship(value = true) else Ship(State.Failure("亮屏失败"))
    }
}
