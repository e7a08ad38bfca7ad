/*
 * Typed keys in which each object fixes the result type R, for example Snapshot yields
 * ScriptSnapshot.
 */
package com.dordevo.auto

import com.dordevo.auto.model.ScriptData
import com.dordevo.auto.model.ScriptSnapshot
import com.dordevo.auto.model.ScriptTask

sealed class Element<R> {
    object Snapshot : Element<ScriptSnapshot>()
    object Data : Element<ScriptData>()
    object TaskConfig : Element<ScriptTask.Config>()
}
