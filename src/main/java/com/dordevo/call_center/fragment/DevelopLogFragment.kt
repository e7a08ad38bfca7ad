package com.dordevo.call_center.fragment

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import ui.ViewBindingFragment
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ui.DevelopLogAdapter
import ui.DevelopLogFragmentClickHandler
import app.callcenter.ui.DevelopLogLifecycleCollector
import app.callcenter.ui.InputTextWatcher
import app.scan.BaseViewModel
import app.scan.DevelopViewModel

class DevelopLogFragment : ViewBindingFragment<FragmentDevelopLogBinding, DevelopViewModel>() {

    private val viewModel by viewModels<DevelopViewModel>()

    override fun initView(binding: FragmentDevelopLogBinding) {
        // 点击返回
        binding.fragmentLogReleaseToolbar.setNavigationOnClickListener(androidx.navigation.b_2(this, 4))

        binding.fragmentLogReleaseToolbar.setOnMenuItemClickListener(androidx.navigation.ui.c(binding, this))

        binding.fragmentLogInputLayout.setStartIconOnClickListener(cn.jzvd.f(binding, this, 2))

        // Runs after the input layout has gone through the main thread queue, not during initView.
        binding.fragmentLogInputLayout.post(androidx.camera.core.impl.c(binding, 12))

        binding.fragmentLogInput.addTextChangedListener(InputTextWatcher(this, 2))

        val adapter = DevelopLogAdapter()
        binding.fragmentLogReleaseRv.adapter = adapter
        // initView adds this decoration each time it runs. It runs once per view, which gives one
        // divider per row.
        binding.fragmentLogReleaseRv.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )

        // 启动集合
        lifecycleScope.launch {
            DevelopLogLifecycleCollector.collect(this@DevelopLogFragment, viewModel, adapter, binding)
        }

        // The Ref holders let the toolbar click handler keep a click count and timestamps across
        // clicks. They are reset whenever initView runs again.
        val firstClickTime = Ref.LongRef()
        val lastClickTime = Ref.LongRef()
        val clickCount = Ref.IntRef()
        binding.fragmentLogReleaseToolbar.setOnClickListener(
            DevelopLogFragmentClickHandler(
                0, clickCount, firstClickTime, lastClickTime, binding
            )
        )
    }

    /**
     * Exposes the view model only through its BaseViewModel type.
     */
    fun currentViewModel(): BaseViewModel = viewModel

    override fun provideViewBinding(): FragmentDevelopLogBinding {
        return FragmentDevelopLogBinding.inflate(layoutInflater)
    }
}
