/*
 * Collects the client's connection state, forwarding each emitted value to the manager's
 * onConnectionState.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TaskManagerImpl.observeConnectionState() {
    MelodyClient.State.connectionState.collectLatest { state ->
        onConnectionState(state)
    }
}
