/*
 * Uploads a file named by a content URI to a remote storage path built from its MD5, the script's
 * uid and its version code, and reports progress and outcome through the params callback. The work
 * runs via subAsync on MelodyClientInternal.mDispatcher, and every callback is posted back through
 * autoLaunch.async. When skipIfExist is set and the existence check returns Success, the upload is
 * skipped and that value is passed to onSuccess.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.MelodyClientInternal
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.UploadAsyncParams
import com.dordevo.auto.runtime.subAsync
import com.dordevo.auto.util.CosPath
import com.dordevo.auto.util.ResType
import com.dordevo.auto.util.withTimeout2
import java.io.InputStream
import mh.awesome.util.Encoder
import mh.awesome.util.MResult

class UploadAsyncAction(params: UploadAsyncParams) : Action<UploadAsyncParams, Unit>(params) {

    override fun perform() {
        performUpload()
    }

    fun performUpload() {
        // The runtime is captured once, so progress and final callbacks go to the same runtime
        // that started the upload.
        val autoLaunch = runtimeManager.currentRuntime
        autoLaunch.subAsync(MelodyClientInternal.mDispatcher) {
            val result = withTimeout2(params.timeout?.toLong(), {
                var inputStream: InputStream? = null
                try {
                    // Exceptions are ignored here; a stream that stays null becomes a Failure just
                    // below.
                    inputStream = AutoInitializer.INSTANCE.contentResolver.openInputStream(params.uri)
                } catch (e: Exception) {
                }
                if (inputStream == null) {
                    return@withTimeout2 MResult.Failure("\u627e\u4e0d\u5230\u5f85\u4e0a\u4f20\u7684\u6587\u4ef6")
                }
                // Hashing consumes this stream; the upload below reads from params.uri again
                // rather than reusing it.
                val md5 = Encoder.md5(inputStream)
                if (md5 == null) {
                    return@withTimeout2 MResult.Failure("\u751f\u6210\u4e0a\u4f20\u8def\u5f84\u5931\u8d25")
                }
                val uploadPath = CosPath.obtainCosPath(ResType.ScriptUploadFile(
                    params.scriptInfo.uid,
                    params.scriptInfo.versionCode,
                    md5))

                val existRst = MelodyHttpClient.instance.lsCos.exists(uploadPath)
                // Any non-Success existence result, including a failed check, falls through to a
                // real upload.
                if (params.skipIfExist && existRst is MResult.Success) {
                    return@withTimeout2 MResult.Success(existRst.value)
                }

                return@withTimeout2 MelodyHttpClient.instance.lsCos.upload(params.uri, uploadPath) { cur, total ->
                    autoLaunch.async {
                        params.callback.onProgress(cur, total)
                    }
                }
            }) { e -> MResult.Failure(e.message ?: "") }
            autoLaunch.async {
                when (result) {
                    is MResult.Success -> {
                        params.callback.onSuccess(result.value)
                    }

                    is MResult.Failure -> {
                        params.callback.onFailure(result.message)
                    }
                }
            }
        }
    }
}
