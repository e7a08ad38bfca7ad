/*
 * Starts observing connected data on CONNECTED, and cancels and clears that job on DISCONNECTED;
 * any other state is ignored.
 */
package mh.awesome.melody.ext.internal.task

import com.dordevo.auto.MelodyClient

internal fun TaskManagerImpl.onConnectionState(state: Int) {
    state.apply {
        if (this == MelodyClient.State.CONNECTED) {
            startObserveConnectedData()
        } else if (this == MelodyClient.State.DISCONNECTED) {
            observeConnectedDataJob?.cancel()
            observeConnectedDataJob = null
        }
    }
}
