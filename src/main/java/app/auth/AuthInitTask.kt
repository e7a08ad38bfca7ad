/*
 * Performs a one-time login only when the shared connection state is an AuthState. It first sets
 * the state to CONNECTING and runs LoginFlow on Dispatchers.Default. A failure stores LoginFailure
 * with its message. A success calls initApp on a new CallCenterClient and then adds flag 1, which
 * the refresh loops test.
 */
package app.auth

import app.util.SafeCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mh.awesome.log.LsLog
import mh.awesome.util.MResult

/**
 * 获取授权：仅在 AuthState 状态下执行登录，成功后初始化并设置标志
 */
class AuthInitTask(private val accounts: Array<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other state only logs and returns, leaving the state untouched.
        if (CallCenterClient.connectionState.value !is AuthState) {
            LsLog.e("InitApp", "Fetch auth but state is ${CallCenterClient.connectionState.value}")
            return
        }

        // 状态置为：连接中
        CallCenterClient.connectionState.value = AuthStates.CONNECTING

        // 执行登录流程
        val login = LoginFlow(accounts)
        // A result that is neither Failure nor Success leaves the state at CONNECTING with flag 1
        // unset.
        when (val result = withContext(Dispatchers.Default, SafeCall(login))) {
            is MResult.Failure -> {
                CallCenterClient.connectionState.value = LoginFailure(result.message)
                return
            }
            is MResult.Success<*> -> {
                // 调用初始化逻辑
                val holder = CallCenterClient()
                holder.initApp(handleAuthResult(holder, 3))
                // 设置标志 1
                AuthFlagStore.addFlags(1)
            }
            else -> {}
        }
    }
}
