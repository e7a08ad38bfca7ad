/*
 * Declares script-callable device controls: volume, brightness and clipboard setters that report
 * success as a Boolean, vibration with its cancel, and event listeners keyed by an integer events
 * value.
 */
package com.dordevo.auto.runtime.module.device.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function

@JSRegister
interface DeviceModuleAction {
    fun cancelVibrate()
    fun removeEventListener(events: Int)
    fun setAlarmVolume(level: Int): Boolean
    fun setAutoScreenBrightness(value: Boolean): Boolean
    fun setClipboardContent(content: String): Boolean
    fun setEventListener(events: Int, listener: V8Function)
    fun setMusicVolume(level: Int): Boolean
    fun setRingVolume(level: Int): Boolean
    fun setScreenBrightness(level: Int): Boolean
    fun setSystemVolume(level: Int): Boolean
    fun setVoiceCallVolume(level: Int): Boolean
    fun vibrate(duration: Int): Boolean
}
