package com.dordevo.call_center.utils

import com.dordevo.auto.core.LogRouter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import mh.awesome.log.LsLog

/**
 * Developer mode: off at every start; ten taps on the main screen's title turn it on. While it is
 * on, log lines also go to the developer-log cache (LogRouter mode 1, registered with LsLog here).
 */
object FlagStates {
    init {
        LsLog.setLogCallback("developLog", LogRouter(1))
    }

    val flagState = MutableStateFlow(false)

    /** The read-only view that screens collect. */
    val flagStateView: StateFlow<Boolean> = flagState.asStateFlow()
}
