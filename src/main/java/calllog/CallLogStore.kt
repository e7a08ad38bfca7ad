package calllog

import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The latest phone-call state, null before the first one. The call-state listener reports each
 * change through [update].
 */
object CallLogStore {
    private val state = MutableStateFlow<PhoneCallState?>(null)

    val callLogFlow: StateFlow<PhoneCallState?> = state.asStateFlow()

    /**
     * A call that starts ringing is incoming; one that goes off hook from idle is outgoing; the
     * direction is kept until the call ends.
     */
    fun update(callState: Int, number: String?) {
        val last = state.value
        val incoming = when {
            callState == TelephonyManager.CALL_STATE_RINGING -> true
            last == null || last.state == TelephonyManager.CALL_STATE_IDLE -> false
            else -> last.isIncoming
        }
        state.value = PhoneCallState(number?.takeIf { it.isNotEmpty() } ?: last?.number, callState, incoming)
    }
}
