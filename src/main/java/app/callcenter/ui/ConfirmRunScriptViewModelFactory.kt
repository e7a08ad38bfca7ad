/*
 * Builds a ScriptShareViewModel around the result of the fragment's getViewModel() for
 * ViewModelProvider.
 */
package app.callcenter.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.scan.ScriptShareViewModel
import com.dordevo.call_center.fragment.ConfirmRunScriptFragment

/**
 * ViewModel 工厂
 */
internal class ConfirmRunScriptViewModelFactory(
    private val fragment: ConfirmRunScriptFragment
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked, so callers must request
        // ScriptShareViewModel.
        return ScriptShareViewModel(fragment.getViewModel()) as T
    }
}
