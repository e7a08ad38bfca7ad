/*
 * Serializes a call state event to JSON and enqueues it on the controller's work manager as a
 * request for UploadCallStateEventWorker. The request runs only when the network and login
 * constraints hold. A controller is taken from AppController.acquire() at the start. The shared
 * usage count is lowered in the finally block, whether the enqueue finishes or throws.
 */
package app.callaudio

import app.AppController
import com.dordevo.call_center.network.data.CallStateEvent
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.UploadCallStateEventWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import mh.awesome.util.GsonUtil
import mh.awesome.work.Data
import mh.awesome.work.LiteWorkRequest

object CallStateUploader {
    @JvmStatic
    fun upload(event: CallStateEvent) {
        val controller = AppController.acquire()
        try {
            // With no controller nothing is queued. The finally block still runs, but it leaves
            // the count alone because controller is null.
            if (controller == null) return
            val workRequest: LiteWorkRequest = LiteWorkRequest.LiteWorkerBuilder(
                true,
                0L,
                UploadCallStateEventWorker::class.java.name
            ).apply {
                data = 
                    Data.Builder()
                        .putString("data", GsonUtil.toJson(event))
                        .build()
                
                // The request lapses five minutes (300,000 ms) after it is built, so one built at
                // t expires at t + 300000.
                expiredTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
                logTag = "UploadCallStateEvent"
                // Every call-state request shares this same unique name.
                uniqueName = "UploadCallStateEvent"
                constraints[NetWorkConstrain::class.java] = true
                constraints[LoginStateConstrain::class.java] = true
            }.build()
            controller.workManager.enqueue(workRequest)
        } finally {
            // Balance the usage count once a controller has been handed out
            val counter: MutableStateFlow<Int> = AppController.usageCount
            // The count is read and rewritten under the flow's lock, so two uploads that decrement
            // here at once do not overwrite each other.
            synchronized(counter) {
                if (controller != null) counter.value = counter.value - 1
            }
        }
    }
}
