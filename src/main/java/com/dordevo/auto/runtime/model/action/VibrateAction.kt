package com.dordevo.auto.runtime.model.action

import android.os.Build
import android.os.Vibrator
import androidx.core.view.j_2
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.VibrateParams

class VibrateAction(params: VibrateParams) :
    DeviceAction<VibrateParams, Ship<Boolean>>(params) {
    override fun perform(): Ship<Boolean> {
        val l = params.duration
        val vibrator = AutoInitializer.INSTANCE.getSystemService(Vibrator::class.java)
        // API 26 and up use the overload taking j_2.h(l); older versions fall back to the
        // deprecated millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(j_2.h(l)) else @Suppress(
            "DEPRECATION"
        ) vibrator.vibrate(l)
        // The result is true whenever vibrate returns without throwing.
        return Ship(value = true)
    }
}
