package app.scan

import androidx.lifecycle.viewModelScope
import app.AppController
import app.auth.AppEnvState
import app.auth.AuthFlagStore
import app.auth.AuthDone
import app.auth.AuthEvent
import app.auth.AuthState
import app.auth.CallCenterClient
import app.auth.DoneStatus
import app.auth.LoggedOut
import app.auth.LoginFailure
import com.dordevo.call_center.AppInitializer
import com.dordevo.call_center.utils.DataStoreProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map

/**
 * The launch screen's state: the start-up checks while they run, then the session decides the
 * next screen. A stored session (login flag bit 1) is waited for while it is restored, and the
 * customer-code sign-in of a device that has a code; without either the login screen shows.
 */
class LaunchViewModel : AppViewModel() {
    private val loginFlag: Flow<Int> = DataStoreProvider.settingsDataStoreLazy.value.data
        .map { it[AuthFlagStore.loginFlagKey.key] ?: 0 }

    val uiState: StateFlow<LaunchUiState> =
        combine(AppInitializer.mutableState, CallCenterClient.connectionState, loginFlag, ::toUiState)
            .stateIn(viewModelScope, SharingStarted.Eagerly, LaunchUiState())

    private fun toUiState(env: AppEnvState, auth: AuthEvent, flag: Int): LaunchUiState {
        if (env != DoneStatus) return LaunchUiState(env)
        return when (auth) {
            is AuthDone -> LaunchUiState(navigateMain = true)
            // A stored session is being restored, and a device with a customer code signs in by it.
            LoggedOut -> if (flag and 1 == 1 || AppController.hasCustomerCode()) LaunchUiState()
                else LaunchUiState(navigateLogin = true)
            is LoginFailure -> LaunchUiState(authLackHint = auth.message())
            is AuthState -> LaunchUiState(showRetryLogin = auth.message())
            else -> LaunchUiState()
        }
    }
}
