/*
 * Callable wrapper that pops the top entry off the fragment's navigation back stack.
 */
package ui

import androidx.navigation.fragment.findNavController

class PopBackStackCoroutine(private val fragment: BaseFragment<*>) {
    suspend operator fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
