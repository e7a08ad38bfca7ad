/*
 * Writes params.mode into the brightness-mode setting once write permission is confirmed, and
 * reports the putInt outcome.
 */
package com.dordevo.auto.runtime.model.action

import android.provider.Settings
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.ScreenBrightnessModeParams

/**
 * Switches between automatic and manual screen brightness (Settings.System.SCREEN_BRIGHTNESS_MODE_*).
 */
internal class ScreenBrightnessModeAction(params: ScreenBrightnessModeParams) :
    SystemSettingAction<ScreenBrightnessModeParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        // The permission check comes first, so a missing permission gets its own message instead
        // of the generic write failure.
        if (!canWrite()) return Ship(State.Failure("缺少修改系统设置权限"))
        val success = Settings.System.putInt(
            AutoInitializer.INSTANCE.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, params.mode
        )
        return if (success) Ship(value = true) else Ship(State.Failure("设置屏幕亮度模式失败"))
    }
}
