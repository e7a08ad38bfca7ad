/*
 * Routes each paged-log emission from the scan view model to one MainPagingCollector;
 * collectLatest cancels unfinished handling when newer data arrives.
 */
package app.callcenter.ui

import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.flow.collectLatest

class BindingFlowObserver(
    private val fragment: MainFragment,
    private val binding: FragmentMainBinding
) {

    suspend fun observe() {
        fragment.scanViewModel.pagedLogs.collectLatest(MainPagingCollector(fragment, binding)::collect)
    }
}
