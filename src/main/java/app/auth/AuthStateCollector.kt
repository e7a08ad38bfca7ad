/*
 * Expedites a call-state update on each call-log emission; collectLatest cancels any handler still
 * running.
 */
package app.auth

import calllog.CallLogStore
import app.callaudio.UpdateCallStateScheduler
import kotlinx.coroutines.flow.collectLatest

suspend fun collectAuthState() {
    CallLogStore.callLogFlow
        .collectLatest {
            UpdateCallStateScheduler.expediteUpdateCallState()
        }
}
