/*
 * Feeds every connection-state value to one handler instance; collectLatest cancels any
 * still-running handling once a newer state arrives.
 */
package app.startup

import app.auth.CallCenterClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class AppStateCollector {
    suspend fun CoroutineScope.collect() {
        CallCenterClient.connectionState.collectLatest(ConnectionStateHandler()::invoke)
    }
}
