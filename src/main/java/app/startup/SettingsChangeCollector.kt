/*
 * Reads the login flag from the settings store and falls back to its default when the flag is
 * unset. Only changed values are logged.
 */
package app.startup

import app.auth.AuthFlagStore
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class SettingsChangeCollector {
    suspend fun invoke() {
        AuthFlagStore.store.data
                .map { data -> data[AuthFlagStore.loginFlagKey.key] ?: AuthFlagStore.loginFlagKey.default }
                .distinctUntilChanged()
                .collectLatest(UserLoginFlagLogger()::invoke)
    }
}
