/*
 * Feeds each state from the fragment's scanViewModel into a MainViewUpdater for the main layout
 * binding, suspending while it collects.
 */
package app.callcenter.ui

import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class MainStateCollector(
    private val fragment: MainFragment,
    private val binding: FragmentMainBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // One updater instance handles every state, and collectLatest cancels its unfinished work
        // when a newer state arrives.
        fragment.scanViewModel.state.collectLatest(MainViewUpdater(binding))
    }
}
