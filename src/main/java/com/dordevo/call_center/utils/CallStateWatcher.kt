/*
 * Collects AsyncTaskRunner.state and hands each value to a new CallStateUpdateCollector; watch
 * suspends for as long as the collection runs.
 */
package com.dordevo.call_center.utils

import kotlinx.coroutines.flow.collectLatest

object CallStateWatcher {

    suspend fun watch() {
        AsyncTaskRunner.mutableState
        // collectLatest cancels an unfinished collect call when a newer state arrives.
        AsyncTaskRunner.state.collectLatest(CallStateUpdateCollector()::collect)
    }

}
