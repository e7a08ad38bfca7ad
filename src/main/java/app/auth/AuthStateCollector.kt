package app.auth

import calllog.CallLogStore
import com.dordevo.call_center.service.core.UpdateCallStateWorker
import kotlinx.coroutines.flow.collectLatest

suspend fun collectAuthState() {
    CallLogStore.callLogFlow
        .collectLatest {
            UpdateCallStateWorker.expediteUpdateCallState()
        }
}
