/*
 * Runs the given block on the shared AuthApi proxy from ApiClients.
 */
package app.network

class UserApiCall(private val block: suspend AuthApi.() -> Any?) {
    suspend operator fun invoke(): Any? {
        ApiClients.authRetrofit
        return block(ApiClients.userApi.value)
    }
}
