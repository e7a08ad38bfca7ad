/*
 * Starts a script file download without waiting for it, saving under the current script's own
 * folder. The target path is first checked to stay inside that folder. The download is then
 * started through the current runtime, and each listener event is posted back to that same runtime
 * asynchronously before it reaches the caller's callback.
 */
package com.dordevo.auto.runtime.model.action.item

import android.net.Uri
import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.DownloadAsyncParams
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.ScriptDownloadManager
import mh.awesome.util.FileUtil
import java.io.File

class DownloadAsyncAction(params: DownloadAsyncParams) :
    Action<DownloadAsyncParams, Unit>(params) {
    override fun perform() {
        // Three nested paths: the root for all scripts, this script's folder and the requested
        // target.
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
        // Captured once so that events arriving later still post to the runtime that started the
        // download.
        val melodyRuntime = runtimeManager.currentRuntime
        // Rejects ids or paths that climb out with '..'; for example, the path '../other/x'
        // normalizes into a sibling script's folder and fails the second check.
        if (!isWithin(scriptDir, root) || !isWithin(s, scriptDir)) {
            // Nothing was downloaded, so the failure carries a byte count of zero.
            melodyRuntime.async { params.callback.onFailure("Invalid download path", 0L) }
            return
        }
        melodyRuntime.subSync {
            // A null timeout is passed on as Long.MAX_VALUE.
            ScriptDownloadManager.get(runtimeManager.currentRuntime.context.id).downloadAsync(
                params.url,
                params.type,
                s,
                params.timeout?.toLong() ?: Long.MAX_VALUE,
                object : DownloadListener {
                    override fun onFailure(msg: String, downloadedBytes: Long) {
                        melodyRuntime.async { params.callback.onFailure(msg, downloadedBytes) }
                    }

                    override fun onSuccess(uri: Uri, downloadedBytes: Long) {
                        melodyRuntime.async { params.callback.onSuccess(uri, downloadedBytes) }
                    }

                    override fun onProgress(downloadedBytes: Long, totalBytes: Long) {
                        melodyRuntime.async { params.callback.onProgress(downloadedBytes, totalBytes) }
                    }
                },
            )
        }
    }

    /**
     * File.startsWith compares whole path segments, so 'script2' doesn't count as inside 'script'.
     */
    private fun isWithin(path: String, base: String): Boolean =
        File(path).normalize().startsWith(File(base).normalize())

}
