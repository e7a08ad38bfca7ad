package com.dordevo.call_center.network.data

import account.AccountUtils
import app.auth.CallCenterClient

import common.formatDateTime

import com.dordevo.call_center.data.AudioInfo
import com.dordevo.call_center.database.user.entity.ResEntity
import app.callaudio.LegacyUploadMigrator
import com.dordevo.call_center.utils.CallRecordFinder
import com.dordevo.call_center.utils.LazyConstants
import com.dordevo.call_center.utils.NumberEncryptor
import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

import android.os.Build

import mh.awesome.log.LsLog
import mh.awesome.util.Encoder

class CallRecord(
    val isCaller: Boolean,
    @Transient
    val callId: Int,
    val state: Int,
    /**
     * 明文号码
     */
    @SerializedName("callNumber")
    val plainNumber: String,
    /**
     * 开始通话的时间戳
     */
    val createTime: Long,
    /**
     * 结束通话的时间戳
     */
    val updateTime: Long,
    /**
     * 通话时长
     */
    val duration: Long,
) {

    /**
     * Built only from authCode, plainNumber and createTime. So a later read of the same call with
     * a new state or duration keeps the same id.
     */
    val uniqueId get() = Encoder.md5(
        LazyConstants.authCode() + plainNumber + createTime)
    val encryptedNumber: String get() {
        return NumberEncryptor.encryptNumber(plainNumber)
    }

    /**
     * Worked out once, on first access. A null result is kept too, so a recording saved after that
     * first look is never found on this instance.
     */
    val audioInfo: Pair<String, AudioInfo>? by lazy {
        val number = encryptedNumber
        val createTime = this@CallRecord.createTime
        val lastModified = updateTime
        // The search stops at the earlier of updateTime and createTime + duration + 15 minutes.
        val matchEndTime = getMatchEndTime(this)
        val file = try {
            CallRecordFinder.findCallRecording(
                number, createTime, matchEndTime
            )
        } catch (e: Exception) {
            LsLog.i(
                "UploadCallAudio", "寻找到设备:${Build.MANUFACTURER.lowercase()}上的录音文件异常->number:" +
                        "$number,createTime:$createTime,lastModified:$lastModified,error:${e.stackTraceToString()}"
            )
            null
        }
        if (file != null) {
            LsLog.i(
                "UploadCallAudio", "寻找到设备:${Build.MANUFACTURER.lowercase()}上的录音文件->number:" +
                        "$number,createTime:$createTime,matchEndTime: ${matchEndTime}lastModified:$lastModified,file:${file.absolutePath}"
            )
        } else run {
            return@lazy null
        }
        // A file that was found but cannot be decoded is treated the same as no recording.
        val audioInfo = AudioInfo.decodeFrom(file) ?: return@lazy null
        val uploadFileName = buildFileName(this, audioInfo.fixFormat)
        uploadFileName to audioInfo
    }

    fun uploadAudio(userEnv: CallCenterClient) {
        // Reading audioInfo here starts the file search if it has not run yet. Its cached value is
        // reused for the request below.
        if (audioInfo == null) {
            LsLog.i("UploadCallAudio", "录音文件未找到->$plainNumber")
            userEnv.publicLog.e("callAudioRecord", "录音文件未找到")
        } else {
            userEnv.workManager.enqueue(
                LegacyUploadMigrator.buildUploadRequest(
                    ResEntity(
                        AccountUtils.TYPE_CALL_AUDIO,
                        audioInfo!!.first,
                        audioInfo!!.second.path
                    )
                )
            )

        }
    }

    /**
     * Prints the encrypted number and never the plain one.
     */
    override fun toString(): String {
        return "CallRecord(" +
                "callId:$callId," +
                "number:$encryptedNumber," +
                "isCaller:$isCaller," +
                "state:$state," +
                "createTime:${
                    createTime.formatDateTime()
                }($createTime)," +
                "updateTime:${
                    updateTime.formatDateTime()
                }($updateTime)," +
                "duration:$duration" +
                ")"
    }

    companion object {
        const val OPPO_INCOME_REJECTED = 10
        const val STATE_UNKNOWN = -1
        const val STATE_MISSED = 1
        const val STATE_RECEIVED = 2
        const val STATE_BLOCKED = 3
        const val STATE_VOICE_MAIL = 4
        const val STATE_EXTERNAL_ANSWERED = 5
        const val STATE_RING = 6
        const val STATE_OFF_HOOK = 7

        const val INCOMING_IMS_TYPE = 1000
        const val OUTGOING_IMS_TYPE = 1001
        const val MISSED_IMS_TYPE = 1002

        /**
         * States in this set end a call and those in middleStatus are in progress. STATE_UNKNOWN
         * is in neither set.
         */
        val finalStatus = setOf(
            STATE_MISSED,
            STATE_RECEIVED, STATE_BLOCKED, STATE_VOICE_MAIL,
            STATE_EXTERNAL_ANSWERED,
            INCOMING_IMS_TYPE, OUTGOING_IMS_TYPE, MISSED_IMS_TYPE,
            OPPO_INCOME_REJECTED,
        )

        val middleStatus = setOf(
            STATE_RING, STATE_OFF_HOOK,
        )

        const val MIN_CONVERT_DURATION = 10L

        private fun buildFileName(
            record: CallRecord,
            format: String?
        ): String {
            // Unlike uniqueId, this hash uses callId and leaves out authCode.
            val plainNumberAndTimeMd5 = Encoder.md5(
                "${record.plainNumber}${record.callId}${
                    record.createTime
                }"
            )
            // An "amr" or null format gets the "mp3" extension, e.g. "wav" gives
            // callRecord-<md5>.wav and "amr" gives callRecord-<md5>.mp3.
            val fixFormat = if (format == "amr") {
                null
            } else {
                format
            }
            return "callRecord-${plainNumberAndTimeMd5}.${fixFormat ?: "mp3"}"
        }

        /**
         * 默认在 (创建时间+通话时长+ 15分钟)时间之前录制的通话录音
         */
        private fun getMatchEndTime(record: CallRecord): Long {
            // Example: createTime 0, duration 0 and updateTime 2_000_000 give min(2_000_000,
            // 900_000) = 900_000.
            return record.updateTime.coerceAtMost(
                (TimeUnit.MINUTES.toMillis(15) + record.createTime + record.duration))
        }
    }

    /**
     * Uses the same seven fields as equals, so equal records hash alike. isCaller adds 1 or 0.
     */
    override fun hashCode(): Int {
        var 计算结果 = callId.hashCode()
        计算结果 = 计算结果 * 31 + plainNumber.hashCode()
        计算结果 = 计算结果 * 31 + (if (isCaller) 1 else 0)
        计算结果 = 计算结果 * 31 + state.hashCode()
        计算结果 = 计算结果 * 31 + createTime.hashCode()
        计算结果 = 计算结果 * 31 + updateTime.hashCode()
        计算结果 = 计算结果 * 31 + duration.hashCode()
        return 计算结果
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallRecord) return false

        if (callId != other.callId) return false
        if (plainNumber != other.plainNumber) return false
        if (isCaller != other.isCaller) return false
        if (state != other.state) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false

        return duration == other.duration
    }
}
