package com.dordevo.call_center.utils

import com.dordevo.call_center.service.core.UpdateCallStateWorker

class CallStateUpdateCollector {

    /**
     * The state value is unused; each emission just expedites a call-state update.
     */
    suspend fun collect(it: ScriptState) {
        UpdateCallStateWorker.expediteUpdateCallState()
    }

}
