package dialog

import android.app.Dialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Builds the app's alert dialogs. A button is shown only when its label and listener are given.
 */
object DialogFactory {
    fun createDialog(
        fragment: Fragment,
        title: String?,
        message: String?,
        negativeLabel: Pair<String, DialogInterface.OnClickListener>? = null,
        positive: Pair<String, DialogInterface.OnClickListener>? = null
    ): Dialog {
        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
        negativeLabel?.let { builder.setNegativeButton(it.first, it.second) }
        positive?.let { builder.setPositiveButton(it.first, it.second) }
        return builder.create()
    }
}
