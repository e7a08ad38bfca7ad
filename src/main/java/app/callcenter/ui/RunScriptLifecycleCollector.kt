/*
 * While the confirm-run fragment is at least STARTED, mirrors its view model's shared state on the
 * description and the run button. hintText and actionButtonText set the texts. scriptRunning
 * chooses the button colour and its click listener. collectLatest drops the handling of an older
 * state once a newer one arrives. repeatOnLifecycle cancels collection below STARTED and restarts
 * it on each return.
 */
package app.callcenter.ui

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.startup.UiUtils
import com.dordevo.call_center.databinding.FragmentConfirmRunScriptBinding
import com.dordevo.call_center.fragment.ConfirmRunScriptFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * 场景运行生命周期收集器。
 *
 * 主要函数：collect。
 */
internal class RunScriptLifecycleCollector(
    private val fragment: ConfirmRunScriptFragment,
    private val binding: FragmentConfirmRunScriptBinding,
) {
    suspend fun collect() {
        // collect suspends here until the fragment's lifecycle is destroyed.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.sharedState.collectLatest {
                binding.fragmentConfirmRunScriptTvDesc.setText(it.hintText)
                binding.fragmentConfirmRunScriptBtnRun.setText(it.actionButtonText)
                // Running gives the accent colour and a listener built with 1. Not running gives
                // the primary colour and one built with 2.
                if (it.scriptRunning) {
                    binding.fragmentConfirmRunScriptBtnRun.setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireActivity(),
                            com.dordevo.auto.R.color.colorAccent
                        )
                    )
                    // The listener is set again on every emission, so the button's action follows
                    // the latest state.
                    UiUtils.setDebouncedClickListener(binding.fragmentConfirmRunScriptBtnRun, ConfirmClickListener(fragment, 1))
                } else {
                    binding.fragmentConfirmRunScriptBtnRun.setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireActivity(),
                            mh.awesome.melody.ext.R.color.colorPrimary
                        )
                    )
                    UiUtils.setDebouncedClickListener(binding.fragmentConfirmRunScriptBtnRun, ConfirmClickListener(fragment, 2))
                }
            }
        }
    }
}
