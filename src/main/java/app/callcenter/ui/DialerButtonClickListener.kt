/*
 * Turns a dialer key index into an edit of the number text: index 0 deletes the last character, 1
 * to 11 pass fixed characters to DialerDialogFragment.appendDigit, and any other index passes '7'.
 */
package app.callcenter.ui

import android.view.View
import com.dordevo.call_center.databinding.LayoutDialerDialogBinding
import com.dordevo.call_center.fragment.DialerDialogFragment

class DialerButtonClickListener(
    private val fragment: DialerDialogFragment,
    private val binding: LayoutDialerDialogBinding,
    private val keyIndex: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (keyIndex) {
            // Backspace: for "123" the take keeps "12", while a one-character or empty text
            // becomes empty, so take never gets a negative count.
            0 -> {
                binding.textViewDialerDialogNumber.text = binding.textViewDialerDialogNumber.text
                    .let { text -> if (text.length > 1) text.take(text.length - 1) else "" }
                // Re-read after the edit above, so deleting the last digit disables the call
                // button, and it stays enabled while any digit remains.
                binding.imageViewDialerDialogCall.isEnabled =
                    binding.textViewDialerDialogNumber.text.isNotEmpty()
            }
            1 -> DialerDialogFragment.appendDigit(binding, '8')
            2 -> DialerDialogFragment.appendDigit(binding, '9')
            3 -> DialerDialogFragment.appendDigit(binding, '*')
            4 -> DialerDialogFragment.appendDigit(binding, '#')
            5 -> DialerDialogFragment.appendDigit(binding, '0')
            6 -> DialerDialogFragment.appendDigit(binding, '1')
            7 -> DialerDialogFragment.appendDigit(binding, '2')
            8 -> DialerDialogFragment.appendDigit(binding, '3')
            9 -> DialerDialogFragment.appendDigit(binding, '4')
            10 -> DialerDialogFragment.appendDigit(binding, '5')
            11 -> DialerDialogFragment.appendDigit(binding, '6')
            else -> DialerDialogFragment.appendDigit(binding, '7')
        }
    }
}
