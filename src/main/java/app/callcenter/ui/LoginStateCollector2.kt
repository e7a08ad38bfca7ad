package app.callcenter.ui

import app.auth.CallCenterClient
import app.startup.FlowMapper
import com.dordevo.call_center.fragment.LoginFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Collecting suspends until the surrounding coroutine is cancelled.
 */
class CenterLoginStateCollector2(private val fragment: LoginFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels an unfinished navigation action when a newer connection state
        // arrives.
        FlowMapper(CallCenterClient.connectionState, 1)
            .collectLatest(LoginNavigateToMainAction(fragment))
    }
}
