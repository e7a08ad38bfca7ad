/*
 * Suspending callable object that forwards to login on the supplied ApiService and returns its
 * result.
 */
package app.auth

import app.network.ApiService

internal class LoginCall {
    suspend operator fun invoke(api: ApiService) = api.login()
}
