package app.api.auth

import app.network.AuthApi

/**
 * The token request for an account and its password (the token endpoint's password grant), with
 * the client of RefreshTokenLambda.
 */
fun PasswordLogin(account: String, password: String): suspend AuthApi.() -> Any? = {
    passwordToken(
        "YOUR_CLIENT_ID",
        "password",
        "YOUR_CLIENT_SECRET",
        "Y3.MobileCTI.WebApi offline_access",
        account,
        password,
    )
}
