/*
 * Registers a back-press callback on each STARTED entry and removes it when the lifecycle falls
 * below STARTED.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.awaitCancellation
import com.dordevo.call_center.fragment.MainFragment

/**
 * 在 STARTED 状态下注册返回键回调。
 */
suspend fun MainFragment.MainBackPressLifecycleCollector() = repeatOnLifecycle(Lifecycle.State.STARTED) {
    val callback = MainBackPressCallback(this@MainBackPressLifecycleCollector)
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
    try {
        // Suspend until cancelled so finally removes it, preventing duplicate callbacks after
        // restarts.
        awaitCancellation()
    } finally {
        callback.remove()
    }
}
