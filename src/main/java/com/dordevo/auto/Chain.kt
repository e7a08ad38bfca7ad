/*
 * Base for a step-wise script chain that counts as completed once scriptResult is set, which only
 * this module can do.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptResult
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.model.ScriptTaskMediator

abstract class Chain(val scriptTask: ScriptTask) {

    var scriptResult: ScriptResult? = null
        internal set

    val completed: Boolean
        get() = scriptResult != null

    abstract suspend fun next(message: String? = null): ScriptTaskMediator
}
