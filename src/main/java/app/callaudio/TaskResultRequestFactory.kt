/*
 * Builds a work request for UploadTaskResultWorker but does not enqueue it; the caller must submit
 * the returned request. The task result travels as JSON under the "data" key, and the request is
 * gated on network and login constraints.
 */
package app.callaudio

import com.dordevo.call_center.network.data.TaskResult
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.UploadTaskResultWorker
import java.util.concurrent.TimeUnit
import mh.awesome.util.GsonUtil
import mh.awesome.work.Data
import mh.awesome.work.LiteWorkRequest

object TaskResultRequestFactory {
    @JvmStatic
    fun buildRequest(taskResult: TaskResult): LiteWorkRequest {
        return LiteWorkRequest.LiteWorkerBuilder(
            true,
            0L,
            UploadTaskResultWorker::class.java.name
        ).apply {
            data = 
                Data.Builder().putString(
                    "data",
                    GsonUtil.toJson(taskResult)
                ).build()
            
            // A task result stays valid for one day (86,400,000 ms), far longer than a call-state
            // event. Unlike that request, no unique name is set here.
            expiredTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
            logTag = "UploadTaskResult"
            constraints[NetWorkConstrain::class.java] = true
            constraints[LoginStateConstrain::class.java] = true
        }.build()
    }
}
