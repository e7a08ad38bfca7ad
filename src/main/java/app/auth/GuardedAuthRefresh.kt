/*
 * Loops, logging in through defaultRetryPolicy while flag 1 is unset and the state is an AuthState
 * other than RefreshingState or ExpiredState. The cheap unlocked check is repeated under
 * logoutLock, so a waiter whose condition changed while it waited does not log in again. After
 * each pass it suspends until events emits 2.
 */
package app.auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

/**
 * 循环任务：标志 1 未设置且状态允许时执行登录，之后等待事件值为 2
 */
class GuardedAuthRefresh() : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The loop ends only through cancellation, because each pass suspends in first.
        while (true) {
            // 标志 1 未设置，且状态为 AuthState 但不是 RefreshingState / ExpiredState
            if (!AuthFlagStore.hasFlags(1)) {
                val stateFlow = CallCenterClient.connectionState
                if (stateFlow.value is AuthState
                    && stateFlow.value !is RefreshingState
                    && stateFlow.value !is ExpiredState
                ) {
                    // Recheck inside the lock, since another holder may have set flag 1 or changed
                    // the state meanwhile.
                    CallCenterClient.logoutLock.withLock {
                        // 再次检查锁内状态
                        if (!AuthFlagStore.hasFlags(1)) {
                            val lockedStateFlow = CallCenterClient.connectionState
                            if (lockedStateFlow.value is AuthState
                                && lockedStateFlow.value !is RefreshingState
                                && lockedStateFlow.value !is ExpiredState
                            ) {
                                CallCenterClient.defaultRetryPolicy.login()
                            }
                        }
                    }
                }
            }

            // 挂起等待事件值为 2
            CallCenterClient.events
                .first(StateEqualsTwoFilter())
        }
    }
}
