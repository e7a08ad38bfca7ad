/*
 * Calls the login fragment's navigation action whenever the shared client connection state emits
 * AuthDone, suspending while it collects.
 */
package app.callcenter.ui

import app.auth.CallCenterClient
import app.auth.AuthDone
import kotlinx.coroutines.flow.filterIsInstance
import com.dordevo.call_center.fragment.LoginFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class CenterLoginAuthDoneCollector(private val fragment: LoginFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Other state types are dropped before they reach the navigation call.
        CallCenterClient.connectionState.filterIsInstance<AuthDone>()
            .collectLatest { fragment.LoginNavigateToMainAction() }
    }
}
