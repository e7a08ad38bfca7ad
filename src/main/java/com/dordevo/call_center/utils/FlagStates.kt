package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.MutableStateFlow

/** Switches of this run: flagState is developer mode (tap the title ten times), off at start. */
object FlagStates {
    val flagState = MutableStateFlow(false)
}
