/*
 * Runs launch-state collection only while the fragment is at least STARTED, restarting it on every
 * return to STARTED.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.databinding.FragmentLaunchBinding
import com.dordevo.call_center.fragment.LaunchFragment

@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class LaunchRepeatOnStartedJob(
    private val fragment: LaunchFragment,
    private val binding: FragmentLaunchBinding
) {
    suspend fun start() {
        // Suspends until the lifecycle is destroyed; the block is cancelled on stop and run again
        // with a new collector on start.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LaunchStateFlowCollector(fragment, binding).collect()
        }
    }
}
