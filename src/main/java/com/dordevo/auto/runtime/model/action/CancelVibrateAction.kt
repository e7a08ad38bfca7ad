/*
 * Cancels vibration through the system Vibrator and always reports success, even when the service
 * lookup returns null and nothing is cancelled.
 */
package com.dordevo.auto.runtime.model.action

import android.os.Vibrator
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.params.CancelVibrateParams

/**
 * Stops any vibration that is going on.
 */
class CancelVibrateAction(params: CancelVibrateParams) : Action<CancelVibrateParams, Ship<Unit>>(params) {
    override fun perform(): Ship<Unit> {
        AutoInitializer.INSTANCE.getSystemService(Vibrator::class.java)?.cancel()
        return Ship(value = Unit)
    }
}
