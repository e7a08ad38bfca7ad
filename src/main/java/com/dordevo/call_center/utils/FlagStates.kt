package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Developer mode: off at every start; ten taps on the main screen's title turn it on.
 */
object FlagStates {
    val flagState = MutableStateFlow(false)

    /** The read-only view that screens collect. */
    val flagStateView: StateFlow<Boolean> = flagState.asStateFlow()
}
