/*
 * Base for actions that read or check system settings through the app-wide context held by
 * AutoInitializer.
 */
package com.dordevo.auto.runtime.model.action

import android.provider.Settings
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.model.params.ActionParams

abstract class SystemSettingAction<V : ActionParams, out R>(params: V) : Action<V, R>(params) {

    /**
     * Throws when no brightness-mode value is stored for the device.
     */
    @Throws(Settings.SettingNotFoundException::class)
    fun screenBrightnessMode(): Int =
        Settings.System.getInt(AutoInitializer.INSTANCE.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)

    /**
     * True only when the app may write system settings.
     */
    fun canWrite(): Boolean {
        return Settings.System.canWrite(AutoInitializer.INSTANCE)
    }


}
