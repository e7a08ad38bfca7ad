/*
 * Builds an AuthApi lambda that calls refresh with fixed client values.
 */
package app.api.auth

import app.network.AuthApi
import com.dordevo.call_center.data.LoginUserInfo

/**
 * userInfo.auth is only read when the lambda runs, and a null auth throws there.
 */
fun RefreshTokenLambda(userInfo: LoginUserInfo): suspend AuthApi.() -> Any? = {
    val refreshToken = userInfo.auth!!.refreshToken
    refresh(
        "YOUR_CLIENT_ID",
        "refresh_token",
        "YOUR_CLIENT_SECRET",
        refreshToken,
    )
}
