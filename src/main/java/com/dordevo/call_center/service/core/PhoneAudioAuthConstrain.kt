/*
 * Reports true only while a user is present whose userInfo has isSoundAuthPassed set; a null user,
 * and the state before the first emission, both read false.
 */
package com.dordevo.call_center.service.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.api.auth.LoginRepository
import mh.awesome.work.Constraint

class PhoneAudioAuthConstrain(
    scope: CoroutineScope,
    private val flow: StateFlow<Boolean> = LoginRepository.userFlow
        .map { it != null && it.userInfo.isSoundAuthPassed }
        .stateIn(scope, SharingStarted.Lazily, false)
) : Constraint<Boolean>() {
    override val constraintFlow: StateFlow<Boolean>
        get() = flow
}
