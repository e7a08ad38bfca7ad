/*
 * Suspending callable object that calls getSipAccount on the supplied CallApi with a null
 * argument.
 */
package app.auth

import app.network.CallApi

internal class SipAccountCall {
    suspend operator fun invoke(callApi: CallApi) = callApi.getSipAccount(null)
}
