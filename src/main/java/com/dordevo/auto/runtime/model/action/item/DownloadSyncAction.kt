/*
 * Downloads a script file and waits for the result, returning the saved file's Uri or a failure
 * message wrapped in a Ship. The target must stay inside the script's own folder; a path that
 * escapes it fails before any download starts.
 */
package com.dordevo.auto.runtime.model.action.item

import android.net.Uri
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.DownloadSyncParams
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.ScriptDownloadManager
import mh.awesome.util.FileUtil
import mh.awesome.util.MResult
import java.io.File

class DownloadSyncAction(params: DownloadSyncParams) :
    Action<DownloadSyncParams, Ship<Uri>>(params) {
    override fun perform(): Ship<Uri> {
        val root = FileUtil.composeFilePath(
            AutoInitializer.INSTANCE.packageName,
            "script"
        )
        val scriptDir = FileUtil.composeFilePath(
            AutoInitializer.INSTANCE.packageName,
            "script",
            params.scriptId
        )
        val s = FileUtil.composeFilePath(
            AutoInitializer.INSTANCE.packageName,
            "script",
            params.scriptId,
            params.path
        )
        if (!isWithin(scriptDir, root) || !isWithin(s, scriptDir)) {
            return Ship(State.Failure("Invalid download path"))
        }
        // Runs the suspending download through the current runtime's subSync and takes its result.
        // A null timeout becomes Long.MAX_VALUE.
        return runtimeManager.currentRuntime.subSync {
            ScriptDownloadManager.get(runtimeManager.currentRuntime.context.id).downloadSuspend(
                params.url,
                params.type,
                s,
                params.timeout?.toLong() ?: Long.MAX_VALUE
            )
        }.let {
            // Success carries the Uri, while failure keeps only the message.
            when (it) {
                is MResult.Success -> Ship(value = it.value)
                is MResult.Failure -> Ship(State.Failure(it.message))
            }
        }
    }

    /**
     * Normalizing drops '.' and '..' segments before the segment-wise prefix test; for example,
     * 'script/a/../b' becomes 'script/b'.
     */
    private fun isWithin(path: String, base: String): Boolean =
        File(path).normalize().startsWith(File(base).normalize())
}
