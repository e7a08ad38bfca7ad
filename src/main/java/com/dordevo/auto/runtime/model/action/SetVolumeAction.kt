package com.dordevo.auto.runtime.model.action

import android.media.AudioManager
import android.os.Build
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.VolumeParams
import kotlin.math.roundToInt

/**
 * Sets stream params.type to params.level percent of its own min..max range, the inverse of
 * DeviceModule's volume reading.
 */
internal class SetVolumeAction(params: VolumeParams) : Action<VolumeParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        val audioManager = AutoInitializer.INSTANCE.getSystemService(AudioManager::class.java)
            ?: return Ship(State.Failure("获取音频服务失败"))
        val max = audioManager.getStreamMaxVolume(params.type)
        val min = if (Build.VERSION.SDK_INT >= 28) audioManager.getStreamMinVolume(params.type) else 0
        val index = min + (params.level / 100.0 * (max - min)).roundToInt()
        return try {
            audioManager.setStreamVolume(params.type, index.coerceIn(min, max), 0)
            Ship(value = true)
        } catch (e: SecurityException) {
            // Changing volume while Do Not Disturb is on needs notification policy access.
            Ship(State.Failure("设置音量失败:${e.message}"))
        }
    }
}
