/*
 * Loops, reinitializing when flag 1 is set and the state is an AuthState. Under loginLock it
 * rechecks both conditions, sets CONNECTING and calls initApp with handleAuthResult(holder, 2) on
 * a new CallCenterClient. Between passes it suspends until events emits 1.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

/**
 * 循环任务：标志 1 已设置且状态为 AuthState 时重新初始化，之后等待事件值为 1
 */
class LockedAuthRefresh() : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // 检查：标志 1 已设置且状态为 AuthState
            if (AuthFlagStore.hasFlags(1)
                && CallCenterClient.connectionState.value is AuthState
            ) {
                CallCenterClient.loginLock.withLock {
                    // 双重检查（Double-checked locking）
                    if (AuthFlagStore.hasFlags(1)
                        && CallCenterClient.connectionState.value is AuthState
                    ) {
                        // 状态置为：连接中
                        CallCenterClient.connectionState.value = AuthStates.CONNECTING

                        // 调用初始化逻辑
                        val holder = CallCenterClient()
                        holder.initApp(handleAuthResult(holder, 2))
                    }
                }
            }
            // Events other than 1 are skipped, and the wait continues until a 1 arrives.
            CallCenterClient.events
                .first(StateEqualsOneFilter())
        }
    }
}
