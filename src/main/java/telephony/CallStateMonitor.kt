package telephony

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.auth.CallCenterClient
import app.callaudio.CallStateUploader
import calllog.CallLogStore
import com.dordevo.call_center.service.core.UploadCallLogWorker
import com.dordevo.call_center.database.user.entity.PublicLog
import com.dordevo.call_center.network.data.CallStateEvent
import mh.awesome.log.LsLog

/**
 * Follows the phone's call state for the signed-in session: each change becomes a CallStateEvent
 * (ring, answered, ended for incoming calls; started, ended for outgoing ones) that is uploaded,
 * and is written to the user's log.
 */
class CallStateMonitor(val log: PublicLog) {
    private var lastState = TelephonyManager.CALL_STATE_IDLE
    private var incoming = false
    private var number = ""

    @Suppress("DEPRECATION")
    val listener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            onStateChanged(state, phoneNumber)
        }
    }

    @Synchronized
    internal fun onStateChanged(state: Int, phoneNumber: String?) {
        if (state == lastState) return
        if (!phoneNumber.isNullOrBlank()) number = phoneNumber
        CallLogStore.update(state, phoneNumber)
        val status = when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                incoming = true
                CallStateEvent.CALL_EVENT_STATE_INCOMING_RING
            }
            TelephonyManager.CALL_STATE_OFFHOOK ->
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    CallStateEvent.CALL_EVENT_STATE_INCOMING_ANSWERED
                } else {
                    incoming = false
                    CallStateEvent.CALL_EVENT_STATE_OUTGOING_STARTED
                }
            else ->
                if (incoming) CallStateEvent.CALL_EVENT_STATE_INCOMING_END
                else CallStateEvent.CALL_EVENT_STATE_OUTGOING_END
        }
        lastState = state
        val event = CallStateEvent(System.currentTimeMillis(), status, number)
        LsLog.i("CallState", "通话状态变化->$event")
        log.i("callState", "通话状态:$status")
        CallStateUploader.upload(event)
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // The ended call is in the call log now: upload it, and its recording.
            CallCenterClient.acquireSession()?.use { it.workManager.enqueue(UploadCallLogWorker.createRequest()) }
            incoming = false
            number = ""
        }
    }
}
