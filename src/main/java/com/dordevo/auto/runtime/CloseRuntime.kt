/*
 * Shuts a MelodyRuntime down on the script main thread. The caller's block runs first. Then it
 * releases downloads, screen resources, each JS module, the memory manager, the V8 runtime, the
 * accessibility listener and every closeable.
 */
package com.dordevo.auto.runtime

import com.dordevo.auto.State
import com.dordevo.auto.core.accServiceCallbackCollection
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.resource.Screen
import com.dordevo.auto.util.ScriptDownloadManager
import v8tools.V8Tools

suspend fun MelodyRuntime.close(block: (() -> Unit)? = null) = onScriptMainThreadForClose {
    block?.invoke()
    ScriptDownloadManager.recycle(context.id)
    Screen.screenRelease(context.id)
    modules.forEach { (_, module) ->
        (module as JsModule).close()
    }
    memoryManager?.release()
    V8Tools.release(runtime)
    accServiceCallbackCollection.unregisterEventListener(accEventListener)
    closeableList.forEach {
        it.close()
    }
    // The state becomes CLOSED only after all earlier release steps have returned without
    // throwing.
    state = State.CLOSED
}
