/*
 * Maps connection events to the main screen's loading indicator during logout.
 */
package app.callcenter.ui

import app.auth.AuthDone
import app.auth.AuthEvent
import app.auth.AuthState
import app.auth.LoggingOutState
import com.dordevo.call_center.fragment.MainFragment

/**
 * MainFragment 退出登录状态处理器
 *
 * 处理用户退出登录过程中的状态流
 */
@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class MainLogoutStateHandler(
    private val fragment: MainFragment
) {
    fun handle(state: AuthEvent) {
        when (state) {
            // While logging out, the loading indicator shows "退出登录中…"; an AuthDone or AuthState
            // event hides it.
            LoggingOutState -> {
                fragment.viewModel.showLoading("退出登录中…", false)
            }

            is AuthDone -> {
                // Hiding is done for both outcomes, so either one clears the indicator.
                fragment.viewModel.hideLoading()
            }

            is AuthState -> {
                fragment.viewModel.hideLoading()
            }
        }
    }
}
