/*
 * Writes the system brightness setting once the write-permission check passes.
 */
package com.dordevo.auto.runtime.model.action

import android.provider.Settings
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.ScreenBrightnessParams
import kotlin.math.roundToInt

/**
 * Writes the screen brightness; params.level is a percentage of the 0..255 setting, as
 * DeviceModule.screenBrightness reads it back.
 */
internal class ScreenBrightnessAction(params: ScreenBrightnessParams) :
    SystemSettingAction<ScreenBrightnessParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        if (!canWrite()) return Ship(State.Failure("缺少修改系统设置权限"))
        // Converts a percent to 0..255. Level 50 gives 127.5, rounded to 128; level 150 gives
        // 382.5, rounded to 383 and capped at 255; negative levels clamp to 0.
        val value = (params.level / 100.0 * 255).roundToInt().coerceIn(0, 255)
        val success = Settings.System.putInt(
            AutoInitializer.INSTANCE.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value
        )
        // putInt returns false when the write does not go through.
        return if (success) Ship(value = true) else Ship(State.Failure("设置屏幕亮度失败"))
    }
}
