/*
 * Suspends until the call log flow gives a non-null outgoing entry with a nonzero state, or
 * returns null if the flow ends first.
 */
package app.callcenter.ui

import calllog.CallLog2
import calllog.CallLogStore
import kotlinx.coroutines.flow.firstOrNull

/**
 * 首个通话状态查找器。
 *
 * 主要函数：lookup。
 */
internal class FirstStateLookup {
    suspend fun lookup(): CallLog2? =
        CallLogStore.callLogFlow.firstOrNull { it != null && !it.isIncoming && it.state != 0 }
}
