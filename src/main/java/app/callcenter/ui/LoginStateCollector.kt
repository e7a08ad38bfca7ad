/*
 * Refills the account and password fields from every emitted login state; collectLatest drops an
 * unfinished update when a newer state arrives, and nothing here stops collection by lifecycle.
 */
package app.callcenter.ui

import com.dordevo.call_center.databinding.FragmentLoginBinding
import com.dordevo.call_center.fragment.LoginFragment
import kotlinx.coroutines.flow.collectLatest

/**
 * 收集登录页状态，把账号和密码回填到输入框，并把光标移到末尾。
 */
suspend fun LoginFragment.LoginStateCollector(binding: FragmentLoginBinding) {
    viewModel.state.collectLatest { uiState ->
        binding.textInputEditTextFragmentLoginAccount.setText(uiState.account)
        // Uses the state value's length for the cursor, so a null account puts it at 0.
        binding.textInputEditTextFragmentLoginAccount.setSelection(uiState.account?.length ?: 0)
        binding.textInputEditTextFragmentLoginPassword.setText(uiState.password)
        binding.textInputEditTextFragmentLoginPassword.setSelection(uiState.password?.length ?: 0)
    }
}
