/*
 * While the fragment is at least STARTED, each view-model state replaces the log list and rewrites
 * the search field; collection stops below STARTED and restarts on return.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import com.dordevo.call_center.fragment.DevelopLogFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * 在 STARTED 状态下收集 ViewModel 状态，并更新日志列表和搜索框。
 */
suspend fun DevelopLogFragment.DevelopLogLifecycleCollector(adapter: DevelopLogAdapter, binding: FragmentDevelopLogBinding) = repeatOnLifecycle(Lifecycle.State.STARTED) {
    viewModel.uiState.collectLatest { uiState ->
        adapter.submitList(uiState.log)
        binding.fragmentLogInput.setText(uiState.searchKey)
        // Puts the cursor after the last character of the field; a null text gives position 0.
        binding.fragmentLogInput.setSelection(binding.fragmentLogInput.text?.length ?: 0)
    }
}
