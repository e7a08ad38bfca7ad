/*
 * A bottom-sheet dialer in which every key holder gets a DialerButtonClickListener carrying an
 * action index, the zero key also gets a long-click listener, and the call button gets a debounced
 * handler. appendDigit is the shared helper that adds a character to the number text. The call
 * button starts disabled and is re-enabled there once the text is non-empty.
 */
package com.dordevo.call_center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dordevo.call_center.databinding.LayoutDialerDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.callcenter.ui.ClickHandlerLambda
import app.callcenter.ui.DialerButtonClickListener
import app.callcenter.ui.DialerLongClickListener
import app.startup.UiUtils

class DialerDialogFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun appendDigit(binding: LayoutDialerDialogBinding, char: Char) {
            val current = binding.textViewDialerDialogNumber.text.toString()
            val updated = current + char
            binding.textViewDialerDialogNumber.text = updated
            binding.imageViewDialerDialogCall.isEnabled = binding.textViewDialerDialogNumber.text.isNotEmpty()
        }
    }

    /**
     * Action indices do not follow digit order: 0 is delete, 1 and 2 are keys 8 and 9, 3 and 4 are
     * * and #, and 5 to 12 are keys 0 to 7, so a new key needs an index the listener handles.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with the fragment's own layoutInflater and not attached to container; the
        // returned root is what the dialog shows.
        val binding = LayoutDialerDialogBinding.inflate(layoutInflater)

        // The number is empty when the sheet opens, so calling stays off until appendDigit adds a
        // character.
        binding.imageViewDialerDialogCall.isEnabled = false

        // 删除数字
        binding.imageViewDialerDialogDelete.setOnClickListener(
            DialerButtonClickListener(this, binding, 0)
        )

        // 0
        binding.includeDialer.dialer0Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 5)
        )
        // The zero key is the only key with a long-click listener besides its click listener.
        binding.includeDialer.dialer0Holder.setOnLongClickListener(
            DialerLongClickListener(this, binding)
        )

        // 1
        binding.includeDialer.dialer1Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 6)
        )

        // 2
        binding.includeDialer.dialer2Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 7)
        )

        // 3
        binding.includeDialer.dialer3Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 8)
        )

        // 4
        binding.includeDialer.dialer4Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 9)
        )

        // 5
        binding.includeDialer.dialer5Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 10)
        )

        // 6
        binding.includeDialer.dialer6Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 11)
        )

        // 7
        binding.includeDialer.dialer7Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 12)
        )

        // 8
        binding.includeDialer.dialer8Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 1)
        )

        // 9
        binding.includeDialer.dialer9Holder.setOnClickListener(
            DialerButtonClickListener(this, binding, 2)
        )

        // *
        binding.includeDialer.dialerAsteriskHolder.setOnClickListener(
            DialerButtonClickListener(this, binding, 3)
        )

        // #
        binding.includeDialer.dialerHashtagHolder.setOnClickListener(
            DialerButtonClickListener(this, binding, 4)
        )

        // 呼叫
        UiUtils.setDebouncedClickListener(
            binding.imageViewDialerDialogCall,
            ClickHandlerLambda(this, binding, 0)
        )

        return binding.root
    }

}
