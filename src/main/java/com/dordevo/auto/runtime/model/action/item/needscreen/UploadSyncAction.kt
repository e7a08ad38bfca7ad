/*
 * Uploads the file at params.uri to a storage path built from the script's uid, version code and
 * content hash, running inside the current runtime's subSync and an optional timeout. Every
 * outcome is a Ship: the remote value on success, otherwise a State.Failure carrying a message.
 */
package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.params.UploadSyncParams
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.CosPath
import com.dordevo.auto.util.ResType
import com.dordevo.auto.util.withTimeout2
import mh.awesome.util.Encoder
import mh.awesome.util.MResult

class UploadSyncAction(params: UploadSyncParams) : Action<UploadSyncParams, Ship<String>>(params) {

    override fun perform() = runtimeManager.currentRuntime.subSync {
        // The second lambda supplies the failure result used when the timeout elapses.
        withTimeout2(params.timeout?.toLong(), {
            val inputStream = try {
                AutoInitializer.INSTANCE.contentResolver.openInputStream(params.uri)
            } catch (e: Exception) {
                // A thrown exception or a null stream both end in the file-not-found failure.
                null
            } ?: return@withTimeout2 Ship(State.Failure("找不到待上传的文件"))
            // The MD5 of the content names the remote path, so identical bytes always map to the
            // same path.
            val hash = Encoder.md5(inputStream) ?: return@withTimeout2 Ship(State.Failure("生成上传路径失败"))
            val cosPath = CosPath.obtainCosPath(
                ResType.ScriptUploadFile(
                    params.scriptInfo.uid,
                    params.scriptInfo.versionCode,
                    hash
                )
            )
            val lsCos = MelodyHttpClient.instance.lsCos
            val exists = lsCos.exists(cosPath)
            // 已存在且允许跳过时直接返回已有结果
            if (params.skipIfExist && exists is MResult.Success) {
                // The upload is skipped only when skipIfExist is true and the existence check
                // itself succeeded; a failed check falls through to upload.
                return@withTimeout2 Ship<String>(value = exists.value)
            }
            when (val result = MelodyHttpClient.instance.lsCos.upload(params.uri, cosPath)) {
                is MResult.Success -> Ship<String>(value = result.value)
                else -> {
                    Ship(State.Failure(result.messageOrNull().orEmpty()))
                }
            }
        }, {
            Ship(State.Failure("上传超时"))
        })
    }
}
