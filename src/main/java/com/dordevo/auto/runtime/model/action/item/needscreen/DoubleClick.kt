package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.core.gesturePainter
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.params.DoubleClickParams

import kotlinx.coroutines.delay

class DoubleClick(params: DoubleClickParams) : Click<DoubleClickParams>(params) {

    override suspend fun actualPerform(): Ship<Boolean> {
        // A null or blank message means the gesture succeeded.
        var errorMsg = performGesture()
        if (errorMsg.isNullOrBlank()) {
            // Clear the first tap's drawing so the second tap is painted on its own.
            gesturePainter.clear(gestureEvent)
            // Gap between taps, in milliseconds.
            delay(params.interval.toLong())

            errorMsg = performGesture()
            return if (errorMsg.isNullOrBlank()) {
                Ship(value = true)
            } else {
                Ship(State.Failure(errorMsg))
            }
        } else {
            return Ship(State.Failure(errorMsg))
        }
    }
}
