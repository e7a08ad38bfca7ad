package app.callcenter.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.dordevo.call_center.databinding.FragmentDevelopLogBinding

/**
 * Shows or hides the developer log's search box; either way the box is cleared and the keyboard
 * hidden.
 */
class DevelopLogSearchToggle(private val binding: FragmentDevelopLogBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        val layout = binding.fragmentLogInputLayout
        layout.visibility = if (layout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.fragmentLogInput.setText("")
        binding.fragmentLogInput.clearFocus()
        ContextCompat.getSystemService(v.context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(binding.fragmentLogInput.windowToken, 0)
    }
}
