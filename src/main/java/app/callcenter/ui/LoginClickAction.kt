/*
 * Takes the account and password from the view model's current state and, if both are filled in,
 * signs in under a loading message, then shows any refusal.
 */
package app.callcenter.ui

import app.auth.CallCenterClient
import app.auth.LoginFailure
import app.scan.VersionViewModel
import app.startup.UiUtils
import com.dordevo.call_center.fragment.LoginFragment

suspend fun loginClick(loginState: VersionViewModel, fragment: LoginFragment) {
    val account = loginState.state.value.account
    val password = loginState.state.value.password
    // A null or whitespace-only value in either field stops here with a toast, so no login request
    // is made.
    if (account.isNullOrBlank() || password.isNullOrBlank()) {
        UiUtils.showToast("请先输入账号密码")
        return
    }
    fragment.getViewModel().launchWithLoading("登录中…", false) {
        CallCenterClient.defaultRetryPolicy.login(account, password)
        // A refused sign-in leaves LoginFailure with the server's words: the user is shown them.
        (CallCenterClient.connectionState.value as? LoginFailure)?.message()?.let { UiUtils.showToast(it) }
    }
}
