/*
 * Maps each auth state to a user-facing message; a LoginFailure with a blank hint gets a default
 * text, while a null hint stays null.
 */
package app.auth

import kotlin.text.isBlank

public sealed class AuthState : AuthEvent() {
    public final fun message(): String? {
        return when (this) {
            is LoginFailure -> hint?.let { if (it.isBlank()) "登录失败" else it }
            LoggedOut -> "已退出登录"
            LoginElsewhere -> "你的账号已在其他设备登录，请重新登录"
            ForcedLogout -> "你的账号已被强制下线"
            AuthorizationExpired -> "授权已失效"
            AuthorizationChanged -> "授权已变更"
        }
    }
}
