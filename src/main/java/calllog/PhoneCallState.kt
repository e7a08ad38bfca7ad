package calllog

import android.telephony.TelephonyManager

/**
 * One phone-call state as the call-state listener saw it: state is TelephonyManager's
 * CALL_STATE_* (0 idle, 1 ringing, 2 off hook); isIncoming is true when the call rang first.
 */
data class PhoneCallState(
    val number: String?,
    val state: Int,
    val isIncoming: Boolean,
    val time: Long = System.currentTimeMillis()
) {
    /** The main screen's call-status text; null when idle. */
    val cmiCallStatus: String?
        get() = when (state) {
            TelephonyManager.CALL_STATE_RINGING -> "响铃中"
            TelephonyManager.CALL_STATE_OFFHOOK -> "通话中"
            else -> null
        }
}
