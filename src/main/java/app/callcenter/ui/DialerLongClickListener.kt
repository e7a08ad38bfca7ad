/*
 * On a long press, passes '+' to DialerDialogFragment.appendDigit, and returns true to mark the
 * long click as consumed, so no ordinary click follows.
 */
package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.databinding.LayoutDialerDialogBinding
import com.dordevo.call_center.fragment.DialerDialogFragment

class DialerLongClickListener(
    private val fragment: DialerDialogFragment,
    private val binding: LayoutDialerDialogBinding,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        DialerDialogFragment.appendDigit(binding, '+')
        return true
    }
}
