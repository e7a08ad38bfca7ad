/*
 * Shows the soft keyboard for an edit text after a given delay. The request is posted to the
 * view's message queue, so it runs on the UI thread.
 */
package ui

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay

class ShowKeyboardCoroutine(private val delayMillis: Long, private val editText: EditText, private val fragment: BaseFragment<*>) {
    suspend operator fun invoke() {
        delay(delayMillis)
        editText.post {
            // requireContext throws if the fragment has been detached by the time the posted block
            // runs.
            ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)
                ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
