/*
 * Builds the call-state update work request and forces an early run of it. Both use the unique
 * name "UpdateCallState", so the request must be enqueued under that name for
 * expediteUpdateCallState to find it.
 */
package app.callaudio

import app.auth.CallCenterClient
import com.dordevo.call_center.service.core.LoginStateConstrain
import com.dordevo.call_center.service.core.NetWorkConstrain
import com.dordevo.call_center.service.core.UpdateCallStateWorker
import mh.awesome.work.LiteWorkRequest

/**
 * 更新通话状态任务
 */
object UpdateCallStateScheduler {

    /**
     * A null delay makes the builder's second argument 60,000 ms, but initialDelay is still
     * set to the null.
     */
    fun createRequest(delay: Long?): LiteWorkRequest {
        // A delay of 5000 gives 5000 both here and in initialDelay.
        return LiteWorkRequest.LiteWorkerBuilder(
            false,
            delay ?: (60 * 1000L),
            UpdateCallStateWorker::class.java.name,
        ).apply {
            initialDelay = delay
            uniqueName = "UpdateCallState"
            logTag = "UpdateCallState"
            constraints[NetWorkConstrain::class.java] = true
            constraints[LoginStateConstrain::class.java] = true
        }.build()
    }

    fun expediteUpdateCallState() {
        val session = CallCenterClient.acquire()
        try {
            if (session != null) {
                session.workManager.expediteByUniqueName("UpdateCallState")
            }
        } finally {
            // 释放 acquire 占用的计数
            synchronized(CallCenterClient.refreshCount) {
                if (session != null) {
                    CallCenterClient.refreshCount.value = CallCenterClient.refreshCount.value - 1
                }
            }
        }
    }


}
