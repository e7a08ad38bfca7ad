package app.callaudio

import app.network.ApiService
import com.dordevo.call_center.network.data.CallStateEvent
import com.dordevo.call_center.network.data.PushCallStateEvent

/**
 * Sends one event as a one-element list in PushCallStateEvent.
 */
suspend fun ApiService.uploadCallStateEvent(event: CallStateEvent) =
    pushCallStateEvent(PushCallStateEvent(listOf(event)))
