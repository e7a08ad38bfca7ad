/*
 * Routes edited text into view-model state chosen by index: 0 and 1 copy the account and password
 * into loginState, and any other index launches a StateEmitter on the develop-log view model. Only
 * afterTextChanged acts.
 */
package app.callcenter.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.viewModelScope
import app.scan.StateEmitter
import com.dordevo.call_center.fragment.DevelopLogFragment
import com.dordevo.call_center.fragment.LoginFragment
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.BaseFragment

class InputTextWatcher(
    private val baseFragment: BaseFragment<*>,
    private val index: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        when (index) {
            0 -> {
                // The cast throws if index 0 or 1 is paired with a fragment other than
                // LoginFragment.
                val model = (baseFragment as LoginFragment).viewModel
                model.loginState.update {
                    it.copy(account = s.toString())
                }
            }
            1 -> {
                val model = (baseFragment as LoginFragment).viewModel
                model.loginState.update {
                    it.copy(password = s.toString())
                }
            }
            else -> {
                val model = (baseFragment as DevelopLogFragment).viewModel
                // StateEmitter is a suspend block, so it must be launched inside viewModelScope
                // rather than applied in place like the update calls above.
                model.viewModelScope.launch(block = StateEmitter(model, s?.toString()))
            }
        }
    }
}
