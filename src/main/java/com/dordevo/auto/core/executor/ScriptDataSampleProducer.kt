/*
 * Turns a script snapshot into a stored data sample. It resolves the cover image URI, takes the
 * MD5 of the image content, and reuses or uploads the image at a COS path derived from that hash.
 * It then asks the sample repository to create the record. The record's server id comes from the
 * InitData variant. Each step returns an MResult.Failure with a message on error, so the
 * repository is called only once the cover image has a remote location.
 */
package com.dordevo.auto.core.executor

import android.net.Uri

import com.dordevo.auto.core.AutoInitializer
import com.dordevo.auto.data.Repos
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.CreateScriptDataSampleReq
import com.dordevo.auto.model.ScriptDataSample
import com.dordevo.auto.model.ScriptSnapshot
import com.dordevo.auto.util.CosPath
import com.dordevo.auto.util.Paths
import com.dordevo.auto.util.ResType

import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil
import mh.awesome.util.MResult

internal object ScriptDataSampleProducer {
    suspend fun produce(
        initData: InitData, scriptSnapshot: ScriptSnapshot
    ): MResult<ScriptDataSample> {
        // A uid or raw script data has no server id yet and sends 0. A sample or task supplies its
        // own id: a ScriptTask whose sampleServerId is 42 sends 42.
        val serverId = when (initData) {
            is InitData.ScriptUid -> 0

            is InitData.ScriptData -> 0

            is InitData.ScriptDataSample -> initData.scriptDataSample.serverId

            is InitData.ScriptTask -> initData.scriptTaskInternal.sampleServerId
        }
        // A URI whose scheme begins with "http" goes to the cache-path branch; any other scheme,
        // such as content or file, is read in place.
        val imageUri: Uri = scriptSnapshot.imageUri.takeUnless {
            it.scheme?.startsWith("http") == true
        } ?: run {
            val localFilePath = Paths.Cache.imagePath(scriptSnapshot.imageUri.toString())
            val localUri = Uri.parse("file://$localFilePath")
            // Remote cover images are not downloaded here, so this path always ends in a failure.
            val retDownloading: MResult<String> = MResult.Failure("")
            if (retDownloading is MResult.Failure) {
                return MResult.Failure("下载网络分享封面图异常:${retDownloading.messageOrNull().orEmpty()}(${scriptSnapshot.imageUri})")
            }
            localUri
        }
        // Exceptions from openInputStream become null, so a missing file and a denied permission
        // both end in the same failure below.
        val inputStream =
            try {
                AutoInitializer.INSTANCE.getContentResolver().openInputStream(imageUri)
            } catch (e: Exception) {
                null
            }
        if (inputStream == null) {
            return MResult.Failure("获取分享封面文件输入流异常，请检查文件是否存在或是否具备读取该文件的权限(${imageUri})")
        }
        val imageMd5 = Encoder.md5(inputStream) ?: return MResult.Failure("获取分享封面文件MD5失败(${imageUri})")
        // Naming the COS path by content hash makes identical images map to one remote path.
        val localComPath = CosPath.obtainCosPath(resType = ResType.DataSampleCoverImage(fileMd5 = imageMd5))
        val existsRet = MelodyHttpClient.instance.lsCos.exists(localComPath)
        // A successful exists check supplies the remote location directly; any non-success result,
        // whether absence or error, falls through to an upload.
        val remoteCoverImage = if (existsRet is MResult.Success) {
            existsRet.value
        } else {
            val uploadRet = MelodyHttpClient.instance.lsCos.upload(imageUri, localComPath)
            if (uploadRet !is MResult.Success) {
                return MResult.Failure("封面图上传失败->${uploadRet.messageOrNull()}")
            }
            uploadRet.value
        }
        // The script data is sent as a JSON string alongside the server id, cover location and
        // snapshot title.
        return Repos.scriptDataSampleRepo().createSample(
            CreateScriptDataSampleReq(
                serverId,
                -1,
                remoteCoverImage,
                scriptSnapshot.title,
                GsonUtil.toJson(scriptSnapshot.scriptData)
            )
        )
    }
}
