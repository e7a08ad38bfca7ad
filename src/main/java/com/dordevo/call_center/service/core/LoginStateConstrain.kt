package com.dordevo.call_center.service.core

import app.auth.AuthDone
import app.auth.CallCenterClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import mh.awesome.work.Constraint

/**
 * True only while the client is signed in. The upstream starts with the first subscriber, and
 * the flow reads false until a value arrives.
 */
class LoginStateConstrain(
    scope: CoroutineScope,
    private val flow: StateFlow<Boolean> = CallCenterClient.connectionState
        .map { it is AuthDone }
        .stateIn(scope, SharingStarted.Lazily, false)
) : Constraint<Boolean>() {
    override val constraintFlow: StateFlow<Boolean>
        get() = flow
}
