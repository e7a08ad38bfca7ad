/*
 * Launch screen that shows a fixed version label and starts an observer in the view's lifecycle
 * scope, passing it the binding and this fragment. Its two dialog slots are public and can be
 * filled from outside; onDestroy dismisses and clears both.
 */
package com.dordevo.call_center.fragment

import android.app.Dialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ui.FragmentConfig
import ui.ViewBindingFragment
import com.dordevo.call_center.databinding.FragmentLaunchBinding
import kotlinx.coroutines.launch
import ui.LaunchFragmentViewModel
import app.scan.LaunchViewModel

class LaunchFragment : ViewBindingFragment<FragmentLaunchBinding, LaunchViewModel>() {

    var dialog: Dialog? = null
    var otherDialog: Dialog? = null

    /**
     * Holds the Lazy itself, so the view model is only created when its value is read.
     */
    val viewModelLazy = viewModels<LaunchViewModel>()

    override fun initView(binding: FragmentLaunchBinding) {
        binding.fragmentLaunchTvVersion.text = "2.1.2"
        // The view's scope: coming back from the permission screen makes a new view, and a second
        // observer would navigate twice.
        viewLifecycleOwner.lifecycleScope.launch {
            LaunchFragmentViewModel.observe(binding, this@LaunchFragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls skip a slot that was never filled. Clearing the slot afterwards drops the
        // reference to the dismissed dialog.
        dialog?.dismiss()
        dialog = null
        otherDialog?.dismiss()
        otherDialog = null
    }

    override fun getFragmentConfig() = FragmentConfig(lightStatusBar = true)
    override fun provideViewBinding(): FragmentLaunchBinding =
        FragmentLaunchBinding.inflate(layoutInflater)
}
