package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.fragment.ConfirmRunScriptFragment

/**
 * The confirm-run screen's buttons: mode 0 cancels (closes the screen), 1 stops the running
 * script, 2 starts it.
 */
class ConfirmClickListener(
    private val fragment: ConfirmRunScriptFragment,
    private val mode: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            0 -> fragment.requireActivity().finish()
            1 -> fragment.viewModel.stop()
            else -> fragment.viewModel.start()
        }
    }
}
