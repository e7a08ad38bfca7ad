package app.callcenter.ui

import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the main view model's state and applies each value to the binding.
 */
internal suspend fun ScriptHintCollector(fragment: MainFragment, binding: FragmentMainBinding) {
    // collectLatest cancels an unfinished update when newer state arrives, so only the latest
    // state is applied.
    fragment.viewModel.uiState.collectLatest {
        ScriptHintUpdater(binding)(it)
    }
}
