/*
 * Suspends until the call log flow emits its first non-null, non-incoming entry with a nonzero
 * state.
 */
package app.callcenter.ui

import calllog.CallLogStore
import calllog.PhoneCallState
import kotlinx.coroutines.flow.firstOrNull

/**
 * 首个通话状态查找器。
 *
 * 主要函数：lookup。
 */
internal class FirstStateLookup {
    /**
     * Returns null only if the flow completes with no match; until then it keeps waiting.
     */
    suspend fun lookup(): PhoneCallState? =
        CallLogStore.callLogFlow.firstOrNull { it != null && !it.isIncoming && it.state != 0 }
}
