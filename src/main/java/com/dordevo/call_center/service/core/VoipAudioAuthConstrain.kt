/*
 * Work constraint that holds while the logged-in user's info has isVoipAuthPassed set to true. A
 * null user or null user info counts as false.
 */
package com.dordevo.call_center.service.core

import app.api.auth.LoginRepository
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import mh.awesome.work.Constraint

class VoipAudioAuthConstrain(
    scope: CoroutineScope,
    private val flow: StateFlow<Boolean> = LoginRepository.userFlow.map { it?.userInfo?.isVoipAuthPassed == true }
        .stateIn(scope, SharingStarted.Lazily, false)
) : Constraint<Boolean>() {

    override val constraintFlow: StateFlow<Boolean>
        get() = flow
}
