package app.script

import app.auth.CallCenterClient
import app.auth.LoggedIn
import com.dordevo.auto.model.ScriptEvent
import com.dordevo.call_center.network.data.UploadVoipCallInfoRequest
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.UploadVoipCallInfoWorker
import com.dordevo.call_center.service.core.VoipAudioAuthConstrain
import mh.awesome.log.LsLog
import mh.awesome.util.GsonUtil
import mh.awesome.work.Data
import mh.awesome.work.LiteWorkRequest
import java.util.concurrent.TimeUnit

class UploadVoipCallInfoHandler: CountRestriction(){
    override fun handle(event: ScriptEvent, userEnv: CallCenterClient) {
        runCatching {
            GsonUtil.from(event.data, UploadVoipCallInfoRequest::class.java)
        }.onFailure {
            // A payload that fails to parse is only logged, under the event's hashCode, and
            // nothing is enqueued.
            LsLog.i("MelodyEvent", "反序列化失败->id:${event.hashCode()},error:${it.stackTraceToString()}")
        }.onSuccess {
            // This returns from handle itself, so logged-out users get no work queued.
            if (CallCenterClient.connectionState.value !is LoggedIn) return
            val wm = userEnv.workManager
            val builder = LiteWorkRequest.LiteWorkerBuilder(true, 0L, UploadVoipCallInfoWorker::class.java.name)
            // The parsed request is serialized again, so the worker reads its JSON under the key
            // "data".
            builder.data = Data.Builder().putString("data", GsonUtil.toJson(it)).build()
            // Expires one day after enqueueing: enqueued at T, it expires at T + 86,400,000 ms.
            builder.expiredTime = TimeUnit.DAYS.toMillis(1L) + System.currentTimeMillis()
            builder.logTag = "UploadVoipCallInfo"
            builder.constraints[NetWorkConstrain::class.java] = true
            builder.constraints[LoginStateConstrain::class.java] = true
            builder.constraints[VoipAudioAuthConstrain::class.java] = true
            wm.enqueue(builder.build())
        }

    }
}
