/*
 * Login screen whose data binding gets the view model, with debounced listeners on the scan text
 * and login button and text watchers on the account and password fields. Two collectors start in
 * the fragment's lifecycle scope. When the keyboard shows or hides, applyStatusBar slides the
 * login card so its bottom meets the keyboard top, or back to its layout position.
 */
package com.dordevo.call_center.fragment

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ui.BindingFragment
import ui.FragmentConfig
import com.dordevo.auto.R
import com.dordevo.call_center.databinding.FragmentLoginBinding
import kotlinx.coroutines.launch
import app.callcenter.ui.ClickHandlerLambda
import app.callcenter.ui.InputTextWatcher
import app.callcenter.ui.CenterLoginLifecycleCollector
import app.callcenter.ui.LoginStateCollector
import app.startup.CallbackDispatcher
import app.startup.UiUtils
import app.scan.VersionViewModel

class LoginFragment : BindingFragment<FragmentLoginBinding, VersionViewModel>() {

    private val barConfig = FragmentConfig(R.color.colorPrimaryDark, true, false)
    val viewModel by viewModels<VersionViewModel>()

    override fun getFragmentConfig(): FragmentConfig {
        return barConfig
    }

    override fun onBindingCreated(binding: FragmentLoginBinding) {
        // Reading the delegate creates the view model once, and the same instance goes to both the
        // login click handler and the binding.
        val value = viewModel
        with(binding) {
            UiUtils.setDebouncedClickListener(
                textViewFragmentLoginScan,
                CallbackDispatcher(this@LoginFragment, 1)
            )
            UiUtils.setDebouncedClickListener(
                buttonFragmentLoginLogin,
                ClickHandlerLambda(this@LoginFragment, value, 1)
            )
            setViewModel(value)
            textInputEditTextFragmentLoginAccount.addTextChangedListener(InputTextWatcher(this@LoginFragment, 0))
            textInputEditTextFragmentLoginPassword.addTextChangedListener(InputTextWatcher(this@LoginFragment, 1))
            // 启动集合
            lifecycleScope.launch {
                LoginStateCollector(binding)
            }
            lifecycleScope.launch {
                CenterLoginLifecycleCollector(this@LoginFragment).invoke(this)
            }
        }
    }

    override fun createBinding(): FragmentLoginBinding {
        return FragmentLoginBinding.inflate(layoutInflater)
    }

    override fun applyStatusBar(isVisible: Boolean, keyboardHeight: Int) {
        dataBinding.let {
            val card = it.materialCardViewFragmentLogin
            card.animate().run {
                // Stops a running slide so that the new one starts from the card's current offset.
                cancel()
                setDuration(200L)
                if (isVisible) {
                    // The offset is the gap below the card minus the keyboard height. With root
                    // height 2000, card bottom 1400 and keyboard 800, it is -200, which lifts the
                    // card so its bottom sits at 1200, the keyboard top. A keyboard of 400 gives
                    // +200 and moves the card down.
                    translationY(
                        (it.root.height - card.bottom).toFloat() - keyboardHeight
                    )
                } else {
                    translationY(0f)
                }
                start()
            }
        }
    }
}
