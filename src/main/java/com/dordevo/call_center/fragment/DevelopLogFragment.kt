/*
 * Shows a develop log list under a toolbar that goes back, toggles a search box and keeps click
 * counters for taps on the toolbar itself. The menu item and the input's start icon each use a
 * ClickDispatcher with the same arguments, so both take the same path. The search box is hidden
 * after a post, and its text goes to an InputTextWatcher. The list adapter is created here and
 * handed both to the RecyclerView and to the collector launched in the fragment's lifecycle scope.
 */
package com.dordevo.call_center.fragment

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import ui.ViewBindingFragment
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import app.callcenter.ui.DevelopLogAdapter
import app.callcenter.ui.ViewClickDispatcher
import cn.jzvd.ClickDispatcher
import com.ysz.cmi.enterprise.R
import app.callcenter.ui.DevelopLogLifecycleCollector
import app.callcenter.ui.InputTextWatcher
import app.scan.BaseViewModel
import app.scan.DevelopViewModel

class DevelopLogFragment : ViewBindingFragment<FragmentDevelopLogBinding, DevelopViewModel>() {

    val viewModel by viewModels<DevelopViewModel>()

    override fun initView(binding: FragmentDevelopLogBinding) {
        // 点击返回
        binding.fragmentLogReleaseToolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        // The toolbar's search item toggles the search box, as its start icon does.
        binding.fragmentLogReleaseToolbar.menu.add(R.string.db_develop_log_search)
            .setIcon(R.drawable.db_ic_search)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Returns true for any item, which marks the click as consumed. A new dispatcher is built
        // on each click, with the toolbar passed as the clicked view.
        binding.fragmentLogReleaseToolbar.setOnMenuItemClickListener {
            ClickDispatcher(binding, this, 2).onClick(binding.fragmentLogReleaseToolbar)
            true
        }

        binding.fragmentLogInputLayout.setStartIconOnClickListener(ClickDispatcher(binding, this, 2))

        // The search box starts hidden, once the input layout has gone through the main thread
        // queue, not during initView.
        binding.fragmentLogInputLayout.post { binding.fragmentLogInputLayout.visibility = View.GONE }

        binding.fragmentLogInput.addTextChangedListener(InputTextWatcher(this, 2))

        val adapter = DevelopLogAdapter()
        binding.fragmentLogReleaseRv.adapter = adapter
        binding.fragmentLogReleaseRv.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )

        // 启动集合
        lifecycleScope.launch {
            DevelopLogLifecycleCollector(adapter, binding)
        }

        // These Ref holders give the toolbar listener count and time values that it can change and
        // that last across clicks. No other code here shares them.
        val firstClickTime = Ref.LongRef()
        val lastClickTime = Ref.LongRef()
        val clickCount = Ref.IntRef()
        binding.fragmentLogReleaseToolbar.setOnClickListener(
            ViewClickDispatcher(
                0, clickCount, firstClickTime, lastClickTime, binding
            )
        )
    }

    /**
     * Exposes the view model under its base type; the first call creates it.
     */
    fun currentViewModel(): BaseViewModel = viewModel

    override fun provideViewBinding(): FragmentDevelopLogBinding {
        return FragmentDevelopLogBinding.inflate(layoutInflater)
    }
}
