/*
 * Provides the client's current task event listener, read on every call so replacements take
 * effect.
 */
package com.dordevo.auto.core.task

import com.dordevo.auto.ScriptTaskEventListener
import com.dordevo.auto.core.MelodyClientInternal

internal object EventListeners : () -> ScriptTaskEventListener? {

    override fun invoke(): ScriptTaskEventListener? = MelodyClientInternal.scriptTaskEventListener
}
