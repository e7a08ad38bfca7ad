/*
 * Turns each ScriptState emission into a request to expedite the call-state update, and ignores
 * the value itself.
 */
package com.dordevo.call_center.utils

import app.callaudio.UpdateCallStateScheduler

class CallStateUpdateCollector {

    suspend fun collect(it: ScriptState) {
        UpdateCallStateScheduler.expediteUpdateCallState()
    }

}
