package app.voip

import account.AccountUtils
import com.dordevo.call_center.database.user.entity.PublicLog
import com.dordevo.call_center.database.user.entity.ResEntity
import java.io.File
import mh.awesome.cos.LsCos
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

private const val TAG = "UploadVoipAudio"

/**
 * Uploads one VoIP recording (resEntity.path) to the cloud under its key and logs the outcome to
 * publicLog. The recording is the messenger's file, so it is left in place.
 */
class VoipFileUploader(
    private val resEntity: ResEntity,
    private val lsCos: LsCos,
    private val publicLog: PublicLog,
) {
    /** true when the file is in the cloud (already or now), false to try again later. */
    suspend fun upload(): Boolean {
        LsLog.i(TAG, "上传VoIP录音->$resEntity")
        val remoteKey = AccountUtils.buildRemoteKey(resEntity.type, resEntity.key)
        if (lsCos.exists(remoteKey) is MResult.Success) return true
        if (!File(resEntity.path).isFile) {
            // The recording is gone: a retry could never upload it.
            publicLog.e("voipAudioRecord", "VoIP录音文件不存在:${resEntity.key}")
            return true
        }
        return when (val result = lsCos.upload(resEntity.path, remoteKey)) {
            is MResult.Success -> {
                publicLog.v("voipAudioRecord", "VoIP录音上传成功:${resEntity.key}")
                LsLog.i(TAG, "上传成功->${result.value}, resEntity:$resEntity")
                true
            }
            is MResult.Failure -> {
                publicLog.e("voipAudioRecord", "VoIP录音上传失败:${resEntity.key}")
                LsLog.i(TAG, "上传失败->${result.messageOrNull()}, resEntity:$resEntity")
                false
            }
        }
    }
}
