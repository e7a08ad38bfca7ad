package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Developer mode flag: set by ten taps on the main screen; while on, runtime logs go to
 * [DevelopLogCache].
 */
object FlagStates {
    val flagState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val flagStateView: StateFlow<Boolean> = flagState.asStateFlow()
}
