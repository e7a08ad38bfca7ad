/*
 * Applies flag states to the develop group's visibility, collecting only while STARTED;
 * repeatOnLifecycle cancels on stop and restarts on start.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment
import com.dordevo.call_center.utils.FlagStates
import kotlinx.coroutines.flow.collectLatest

/**
 * 在 STARTED 状态下收集 flag 状态，并交给可见性回调处理。
 */
suspend fun MainFragment.DevelopGroupVisibilityCollector(binding: FragmentMainBinding) = repeatOnLifecycle(Lifecycle.State.STARTED) {
    // collectLatest cancels an unfinished update when a newer state arrives.
    FlagStates.flagStateView.collectLatest { flagState ->
        setDevelopGroupVisibility(binding, flagState)
    }
}
