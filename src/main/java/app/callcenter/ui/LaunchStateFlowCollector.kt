/*
 * Feeds every LaunchUiState from the launch view model into one shared LaunchStateCollector.
 */
package app.callcenter.ui

import app.scan.LaunchUiState
import com.dordevo.call_center.databinding.FragmentLaunchBinding
import com.dordevo.call_center.fragment.LaunchFragment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class LaunchStateFlowCollector(
    private val fragment: LaunchFragment,
    private val binding: FragmentLaunchBinding
) {
    suspend fun collect() {
        // viewModelLazy.value creates the view model on first access.
        val stateFlow: StateFlow<LaunchUiState> = (fragment.viewModelLazy.value).uiState
        val collector = LaunchStateCollector(fragment, binding)
        // collectLatest cancels the rendering of a state that is still suspended when a newer one
        // arrives.
        stateFlow.collectLatest {
            collector.collect(it)
        }
    }
}
