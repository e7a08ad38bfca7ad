/*
 * Sets do-not-disturb access to Active when the chain has no script result yet, then always
 * continues the chain.
 */
package mh.awesome.melody.ext.task.interceptor

import com.dordevo.auto.Chain
import com.dordevo.auto.ScriptTaskInterceptor
import com.dordevo.auto.model.ScriptTaskMediator
import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.melody.ext.utils.DndAccess

/**
 * 免打扰权限
 */

class DndAccessInterceptor : ScriptTaskInterceptor {
    /**
     * Obtained once from the app-wide context when the interceptor is created.
     */
    private val dndAccess = DndAccess.instance(MelodyExtInitializer.app)

    override suspend fun intercept(chain: Chain): ScriptTaskMediator {
        if (chain.scriptResult == null) {
            dndAccess.setState(DndAccess.State.Active)
        }
        return chain.next()
    }
}
