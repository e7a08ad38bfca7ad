package com.dordevo.auto.runtime.model.action

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.model.params.TerminalActionParams
import com.dordevo.auto.runtime.subSync
import kotlinx.coroutines.delay

/**
 * Base for actions that, when constructed with a positive [TerminalActionParams.delayMillis],
 * wait that long on the current runtime before going on.
 */
abstract class TerminalAction<V : TerminalActionParams, out R>(params: V) :
    Action<V, R>(params) {

    /**
     * The wait runs in the constructor, so it happens before perform can be called.
     */
    init {
        // A zero or negative delayMillis skips the wait.
        if (params.delayMillis > 0) {
            runtimeManager.currentRuntime.subSync {
                delay(params.delayMillis.toLong())
            }
        }
    }

}
