/*
 * Callback that receives a runtime Event together with the ScriptExport it concerns.
 */
package com.dordevo.auto

interface RuntimeEventListener {

    fun onRuntimeEvent(export: ScriptExport, event: Event)
}
