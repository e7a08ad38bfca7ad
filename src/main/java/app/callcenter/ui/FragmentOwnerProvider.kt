/*
 * Returns the fragment itself for kinds 0 to 4, and its host activity's ViewModelStore for any
 * other kind.
 */
package app.callcenter.ui

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        in 0..4 -> fragment
        else    -> fragment.requireActivity().viewModelStore
    }
}
