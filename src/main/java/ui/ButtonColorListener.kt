/*
 * Once the dialog is shown, gives its positive button the accent colour and its negative button a
 * light gray, with both colours resolved through the fragment's resources.
 */
package ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dordevo.auto.R

class ButtonColorListener(
    private val dialog: AlertDialog,
    private val fragment: BaseFragment<*>
) : DialogInterface.OnShowListener {
    /**
     * The dialog's buttons can be fetched once the dialog has been shown, so the colours are
     * applied here.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            fragment.resources.getColor(
                R.color.colorAccent,
                null
            )
        )
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            fragment.resources.getColor(
                com.ysz.cmi.enterprise.R.color.text_color_gray_light,
                null
            )
        )
    }
}
