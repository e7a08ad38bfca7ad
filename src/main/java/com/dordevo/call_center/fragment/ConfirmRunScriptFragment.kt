/*
 * Shows a confirmation screen before a script runs. It builds its view binding, puts a debounced
 * click listener on the cancel text, and starts two collectors that each get this fragment and the
 * binding. The view model is created lazily through a factory made from this fragment, and the
 * same bar configuration is returned on each request.
 */
package com.dordevo.call_center.fragment

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ui.FragmentConfig
import ui.ViewBindingFragment
import com.dordevo.call_center.databinding.FragmentConfirmRunScriptBinding
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.launch
import app.callcenter.ui.ConfirmClickListener
import app.callcenter.ui.ConfirmRunScriptViewModelLambda
import app.callcenter.ui.collectScriptUi
import app.callcenter.ui.RunScriptLifecycleCollector
import app.startup.UiUtils
import app.scan.ScriptShareViewModel

class ConfirmRunScriptFragment : ViewBindingFragment<FragmentConfirmRunScriptBinding, ScriptShareViewModel>() {

    /**
     * Built once, so every getFragmentConfig call returns this same instance.
     */
    private val barConfig = FragmentConfig(R.color.app_background, true, true)
    /**
     * Created on first read and kept for this fragment's lifetime, with its factory coming from
     * the producer built on this fragment.
     */
    val viewModel: ScriptShareViewModel by viewModels(factoryProducer = ConfirmRunScriptViewModelLambda(this))

    override fun initView(binding: FragmentConfirmRunScriptBinding) {
        UiUtils.setDebouncedClickListener(binding.fragmentConfirmRunScriptTvCancel, ConfirmClickListener(this, 0))
        // Both collectors run concurrently in the view's lifecycleScope, so they are cancelled
        // together when the fragment's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectScriptUi(this@ConfirmRunScriptFragment, binding) }
            launch { RunScriptLifecycleCollector(this@ConfirmRunScriptFragment, binding).collect() }
        }
    }

    override fun getFragmentConfig(): FragmentConfig = barConfig

    override fun provideViewBinding(): FragmentConfirmRunScriptBinding =
        FragmentConfirmRunScriptBinding.inflate(layoutInflater)
}
