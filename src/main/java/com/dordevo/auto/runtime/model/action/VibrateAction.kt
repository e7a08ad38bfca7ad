/*
 * Vibrates the device for the duration in its params, using the Vibrator service from the app-wide
 * context, and reports the outcome as a boolean Ship.
 */
package com.dordevo.auto.runtime.model.action

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.VibrateParams

class VibrateAction(params: VibrateParams) :
    Action<VibrateParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        // The duration is widened to Long and passed as milliseconds to whichever vibrate overload
        // runs.
        val l = params.duration
        val vibrator = AutoInitializer.INSTANCE.getSystemService(Vibrator::class.java)!!
        // API 26 and up use a one-shot VibrationEffect; older versions fall back to the
        // deprecated millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(
            VibrationEffect.createOneShot(l.toLong(), VibrationEffect.DEFAULT_AMPLITUDE)
        ) else @Suppress(
            "DEPRECATION"
        ) vibrator.vibrate(l.toLong())
        // True is returned whenever the vibrate call comes back without throwing.
        return Ship(value = true)
    }
}
