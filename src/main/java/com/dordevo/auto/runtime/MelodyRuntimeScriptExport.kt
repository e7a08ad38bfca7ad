/*
 * Forwards a named script export call and its spread arguments to the runtime's platform module.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.runtime.module.platform.PlatformModule

internal fun MelodyRuntime.sendScriptExport(name: String, params: Array<Any?>) {
    val platformModule = getModule(PlatformModule.KEY)
    platformModule.sendToRuntime(name, *params)
}
