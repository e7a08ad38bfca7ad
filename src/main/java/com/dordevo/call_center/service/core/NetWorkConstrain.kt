/*
 * Exposes network connectivity from NetworkChecker as a Constraint, collected lazily in the given
 * scope from the first subscriber and reading false until the checker emits.
 */
package com.dordevo.call_center.service.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import mh.awesome.environmentcheck.EnvironmentChecker
import mh.awesome.environmentcheck.checker.NetworkChecker
import mh.awesome.work.Constraint

class NetWorkConstrain(
    scope: CoroutineScope,
    private val flow: StateFlow<Boolean> = EnvironmentChecker.get(NetworkChecker::class.java).isConnectedFlow()
        .stateIn(scope, SharingStarted.Lazily, false)
) : Constraint<Boolean>() {
    /**
     * Each read returns the same stateIn flow, so all subscribers share one upstream collection.
     */
    override val constraintFlow: StateFlow<Boolean>
        get() = flow
}
