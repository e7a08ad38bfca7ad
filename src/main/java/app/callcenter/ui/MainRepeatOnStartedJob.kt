/*
 * Runs connection-state collection for the main fragment while it is at least STARTED, cancelling
 * it on stop and starting a fresh collector on each restart.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.fragment.MainFragment

@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class MainRepeatOnStartedJob(
    private val fragment: MainFragment
) {
    suspend fun start() {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            MainStateFlowCollector(fragment).collect()
        }
    }
}
