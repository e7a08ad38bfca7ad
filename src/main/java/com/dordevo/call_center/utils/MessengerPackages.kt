package com.dordevo.call_center.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import account.AccountUtils
import app.auth.CallCenterClient
import com.dordevo.call_center.database.user.entity.ResEntity
import com.dordevo.call_center.receiver.UploadVoipAudioFileWorker
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.VoipAudioAuthConstrain
import java.io.File
import java.util.concurrent.TimeUnit
import mh.awesome.log.LsLog
import mh.awesome.util.Encoder
import mh.awesome.util.GsonUtil
import mh.awesome.work.Data
import mh.awesome.work.LiteWorkRequest

/**
 * The messengers whose VoIP calls are recorded, and the receiver of their "recording finished"
 * broadcast: each finished recording becomes an UploadVoipAudioFileWorker job of the session.
 */
object MessengerPackages {
    const val WECHAT = "com.tencent.mm"
    const val WEWORK = "com.tencent.wework"

    val packages = setOf(WECHAT, WEWORK)

    /** Sent (inside this app) when a VoIP recording is written: extras EXTRA_PATH, EXTRA_PACKAGE. */
    const val ACTION_VOIP_RECORD_FINISHED = "cmi.intent.action.VoipRecordFinished"
    const val EXTRA_PATH = "path"
    const val EXTRA_PACKAGE = "package"

    /** ResEntity.type of a VoIP recording (2 is a phone-call recording). */
    const val RES_TYPE_VOIP_AUDIO = AccountUtils.TYPE_VOIP_AUDIO

    private const val TAG = "UploadVoipAudio"

    @Volatile
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRecordFinished(intent)
        }
    }

    /** Registers the receiver once, for the app's lifetime. */
    fun init(context: Context) {
        synchronized(this) {
            if (registered) return
            registered = true
        }
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            IntentFilter(ACTION_VOIP_RECORD_FINISHED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    internal fun onRecordFinished(intent: Intent) {
        val path = intent.getStringExtra(EXTRA_PATH)
        val pkg = intent.getStringExtra(EXTRA_PACKAGE)
        val file = path?.let { File(it) }
        if (file == null || !file.isFile || pkg !in packages) {
            LsLog.i(TAG, "忽略VoIP录音广播->package:$pkg,path:$path")
            return
        }
        val resEntity = ResEntity(RES_TYPE_VOIP_AUDIO, buildFileName(file), file.absolutePath)
        CallCenterClient.withSession { session ->
            if (session == null) {
                LsLog.i(TAG, "用户未登录，VoIP录音不上传->$resEntity")
                return@withSession
            }
            LsLog.i(TAG, "VoIP录音完成，加入上传任务->$resEntity")
            session.workManager.enqueue(buildUploadRequest(resEntity))
        }
    }

    /** voipRecord-<md5 of path and modified time>.<extension of the file, mp3 if none>. */
    private fun buildFileName(file: File): String {
        val md5 = Encoder.md5("${file.absolutePath}${file.lastModified()}")
        return "voipRecord-$md5.${file.extension.ifBlank { "mp3" }}"
    }

    fun buildUploadRequest(param: ResEntity): LiteWorkRequest =
        LiteWorkRequest.LiteWorkerBuilder(
            true,
            0L,
            UploadVoipAudioFileWorker::class.java.name,
        ).apply {
            data = Data.Builder().putString("data", GsonUtil.toJson(param)).build()
            expiredTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)
            logTag = UploadVoipAudioFileWorker.LogTag
            constraints[NetWorkConstrain::class.java] = true
            constraints[LoginStateConstrain::class.java] = true
            constraints[VoipAudioAuthConstrain::class.java] = true
        }.build()
}
