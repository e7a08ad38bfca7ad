/*
 * Shows the script hint text, or hides the hint view when the text is null, empty or whitespace
 * only.
 */
package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.databinding.FragmentMainBinding

class ScriptHintUpdater(
    private val binding: FragmentMainBinding,
) : suspend (String?) -> Unit {
    override suspend fun invoke(text: String?) {
        if (text.isNullOrBlank()) {
            binding.textViewFragmentMainScriptHint.visibility = View.GONE
        } else {
            // Text is set only here, so hiding leaves the previous text in the view.
            binding.textViewFragmentMainScriptHint.visibility = View.VISIBLE
            binding.textViewFragmentMainScriptHint.text = text
        }
    }
}
