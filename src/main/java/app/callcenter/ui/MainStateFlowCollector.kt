/*
 * Forwards each CallCenterClient connection state to a MainLogoutStateHandler for the main
 * fragment.
 */
package app.callcenter.ui

import app.auth.AuthEvent
import app.auth.CallCenterClient
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class MainStateFlowCollector(
    private val fragment: MainFragment
) {
    suspend fun collect() {
        CallCenterClient.defaultRetryPolicy
        val handler = MainLogoutStateHandler(fragment)
        val stateFlow: StateFlow<AuthEvent> = CallCenterClient.connectionState
        // Because this is a StateFlow, the current state is handled at once on every start or
        // restart, not only later changes.
        stateFlow.collectLatest {
            handler.handle(it)
        }
    }
}
