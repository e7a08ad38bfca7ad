package app.callaudio

import app.network.ApiClients
import app.network.ApiService
import com.dordevo.call_center.network.data.CallStateEvent
import com.dordevo.call_center.network.data.PushCallStateEvent
import com.google.gson.JsonObject

/**
 * Sends one event as a one-element list in PushCallStateEvent.
 */
suspend fun ApiService.uploadCallStateEvent(event: CallStateEvent) =
    pushCallStateEvent(PushCallStateEvent(listOf(event)))

/**
 * The heartbeat: the phone's call state (TelephonyManager.CALL_STATE_*) and the script's state
 * code; a request that fails or is refused is a failure.
 */
suspend fun ApiService.uploadCallState(callState: Int, scriptState: Int) = runCatching {
    val body = JsonObject().apply {
        addProperty("call_state", callState)
        addProperty("script_state", scriptState)
    }
    val result = pushCallState(body)
    check(result.isSuccess()) { result.message }
}

/** The upload worker's call, made by AuthManager.withValidToken with the signed-in user's API. */
class UploadCallStateEventLambda(private val event: CallStateEvent) : suspend (String?) -> Any {
    override suspend fun invoke(token: String?): Any = ApiClients.info.uploadCallStateEvent(event)
}
