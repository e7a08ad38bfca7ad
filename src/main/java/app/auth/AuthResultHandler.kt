/*
 * Builds the callback that applies an init result to the shared client state; results that are
 * neither Failure nor Success are ignored.
 */
package app.auth

import mh.awesome.util.MResult

internal fun handleAuthResult(client: CallCenterClient, initType: Int): suspend (MResult<*>) -> Unit = { result ->
    if (result is MResult.Failure) {
        client.releaseUserEnv("init fail:" + result.message)
        CallCenterClient.connectionState.value =
            if (result.code == 400) AuthorizationExpired else LoginFailure(result.message)
    } else if (result is MResult.Success) {
        // Writes instance while holding instanceLock, before LoggedIn is published.
        synchronized(CallCenterClient.instanceLock) {
            CallCenterClient.instance = client
        }
        CallCenterClient.connectionState.value = LoggedIn(client)
        InitRegistry.markInitialized(initType)
    }
}
