/*
 * Turns the screen off unless another runtime holds the screen. An already dark screen counts as
 * success at once. Otherwise it locks through the active device admin, or on API 28 and later
 * through the accessibility lock-screen action, and it fails if neither request could be made.
 * With params.exactResult it then polls until the screen is dark.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import android.accessibilityservice.AccessibilityService
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Build
import android.os.PowerManager
import com.dordevo.auto.AccService
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.exactResult
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.NeedScreenAction
import com.dordevo.auto.runtime.model.params.ScreenOffParams
import com.dordevo.auto.runtime.module.device.AdminReceiver
import com.dordevo.auto.runtime.resource.Screen

/**
 * 熄屏：设备管理器已激活时用 lockNow，否则用无障碍的锁屏全局操作（API 28 起）
 */
internal class ScreenOff(params: ScreenOffParams) : NeedScreenAction<ScreenOffParams, Ship<Boolean>>(params) {

    override fun perform(): Ship<Boolean> {
        if (isOtherRuntimeHoldScreen()) {
            return Ship(State.Failure("屏幕资源被运行环境 %s 占用".format(Screen.screenHolderId)))
        }
        val context = AutoInitializer.INSTANCE
        val powerManager = context.getSystemService(PowerManager::class.java)!!
        // Nothing to do when the screen is already off, so no lock request is made.
        if (!powerManager.isInteractive) return Ship(value = true)

        val devicePolicyManager = context.getSystemService(DevicePolicyManager::class.java)
        val admin = ComponentName(context, AdminReceiver::class.java)
        val requested = if (devicePolicyManager?.isAdminActive(admin) == true) {
            devicePolicyManager.lockNow()
            true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // False when no accessibility service is connected or the global action is refused.
            AccService.instance?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN) == true
        } else false
        if (!requested) return Ship(State.Failure("熄屏失败，请激活设备管理器或开启无障碍服务"))

        // With exactResult, wait up to 3 s for the screen to go dark.
        val off = !params.exactResult ||
                runtimeManager.currentRuntime.exactResult(3000, 100) { !powerManager.isInteractive }
        // Without exactResult a request that was sent counts as success. With it, a screen still
        // lit after the wait is a failure.
        return if (off) Ship(value = true) else Ship(State.Failure("熄屏失败"))
    }
}
