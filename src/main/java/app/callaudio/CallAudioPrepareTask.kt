/*
 * Readies a shared call recording for upload and then uploads it. It resolves a fixed target path
 * under the app's external audio directory and copies the shared file there, unless it is already
 * that path or the target already exists. AMR input takes an extra step: it gets a time-limited
 * config and then copies the result. Only a ready target leads to a ResourceUploader call through
 * the session's storage client and log.
 */
package app.callaudio

import app.AppContextHolder
import app.StringConcat
import app.auth.CallCenterClient
import com.dordevo.call_center.data.AudioInfo
import com.dordevo.call_center.database.user.entity.ResEntity
import com.dordevo.call_center.utils.AudioConfig
import java.io.File
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

private const val TAG = "UploadCallAudio"

class CallAudioPrepareTask(
    private val resEntity: ResEntity,
    private val session: CallCenterClient,
) {
    /**
     * 准备上传音频文件
     *
     * 流程：
     *  1. 若分享选择的文件即为应用内 phone 目录下的目标文件 → 只要存在即视为成功，不做复制/转码
     *  2. 使用 AudioInfo 解析源文件
     *  3. 若目标文件已存在 → 视为已预处理，直接成功
     *  4. 如果是 amr → 取转换结果复制到目标文件，并删除转换结果文件
     *  5. 其他音频文件 → 直接复制到目标文件
     *  准备成功后上传到云端
     */
    suspend fun prepare(): Boolean {
        val shareFileSourceFile = File(resEntity.path)
        // The target name is the entry's key under audio/phone/, so repeated calls for one entry
        // resolve to the same file; the !! throws if external storage is unavailable.
        val targetFile = run {
            val onePlusPhoneAudio = StringConcat.concatThreePlus(
                AppContextHolder.context()
                    .getExternalFilesDir("audio")!!.absolutePath,
                "/phone/",
                resEntity.key
            )
            File(onePlusPhoneAudio)
        }

        // File equality compares paths, not contents, so the target must be given in the same path
        // form to take this shortcut.
        val ready: Boolean = if (shareFileSourceFile == targetFile) {
            targetFile.exists()
        } else {
            val fileSourceFile = shareFileSourceFile
            val audioInfo = AudioInfo.decodeFrom(fileSourceFile)
            // An existing target is trusted as is, so a partial file left by an earlier failed
            // copy would still be uploaded.
            if (targetFile.exists()) {
                LsLog.i(TAG, "目标转换文件已存在, targetFile:$targetFile")
                true
            } else {
                when {
                    audioInfo.isAmr -> {
                        val sampleRate = audioInfo.sampleRate
                        val durationSeconds = audioInfo.duration / 1000
                        // 根据采样率估算转换超时时间（毫秒），至少 10 秒
                        val k = -0.0014375f
                        val b = 31.5
                        // A linear falloff with sample rate, clamped to 0.5..30. At 8000 Hz the
                        // factor is 20, so a 120-second call gives 120/20*10 = 60 s, or 60000 ms;
                        // at 16000 Hz the factor is 8.5, giving about 141000 ms.
                        val cosFactor = k * sampleRate + b
                        // Rates below about 1044 Hz hit the upper clamp, and rates above about
                        // 21565 Hz hit the lower one.
                        val timeFactor = when {
                            cosFactor < 0.5 -> 0.5
                            cosFactor > 30 -> 30.0
                            else -> cosFactor
                        }
                        val newTaskTimeOutMs =
                            ((durationSeconds / timeFactor) * 10).toLong().coerceAtLeast(10L) * 1000
                        val audioConfig = AudioConfig(
                            sourceFile = fileSourceFile,
                            timeout = newTaskTimeOutMs,
                        )
                        // The result wraps the source file itself: it is copied into the target,
                        // and only a separate converted file is deleted after the copy.
                        val result = MResult.Success(audioConfig.sourceFile)
                        LsLog.i(TAG, "AMR 转换结果：$result")
                        val convertedFile = result.valueOrNull()?.takeIf { it.exists() }
                        //转换失败就跳过
                        if (convertedFile != null) {
                            try {
                                convertedFile.copyTo(targetFile, overwrite = true)
                                // The result of delete is ignored; the step counts as ready even
                                // if the file remains. The shared recording itself stays.
                                if (convertedFile != fileSourceFile) convertedFile.delete()
                                true
                            } catch (e: Exception) {
                                LsLog.w(
                                    TAG,
                                    "复制通话录音失败，无法添加上传任务:${fileSourceFile.absolutePath}"
                                )
                                false
                            }
                        } else {
                            false
                        }
                    }

                    else -> {
                        try {
                            // overwrite = true replaces whatever is at the target; any copy
                            // exception is logged and reported as not ready.
                            fileSourceFile.copyTo(targetFile, overwrite = true)
                            true
                        } catch (e: Exception) {
                            LsLog.w(
                                TAG,
                                "复制通话录音失败，无法添加上传任务:${fileSourceFile.absolutePath}"
                            )
                            false
                        }
                    }
                }
            }
        }
        // The result is the uploader's own result, so a ready file can still yield false.
        if (ready) {
            // 准备工作处理完成以后，上传录音
            return ResourceUploader(resEntity, session.cosClient, session.publicLog).uploadAudio()
        } else {
            return false
        }
    }
}
