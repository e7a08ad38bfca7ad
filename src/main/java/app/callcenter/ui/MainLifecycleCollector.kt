/*
 * Each time the main fragment reaches STARTED, constructs an ActivityReadyWaiter for it. collect
 * suspends until the lifecycle is destroyed.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.fragment.MainFragment

/**
 * 主界面生命周期状态收集器。
 *
 * 主要函数：collect。
 */
internal class MainLifecycleCollector(
    private val fragment: MainFragment,
) {
    suspend fun collect() {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) { ActivityReadyWaiter(fragment) }
    }
}
