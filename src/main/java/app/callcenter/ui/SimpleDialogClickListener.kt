package app.callcenter.ui

import android.content.DialogInterface
import app.auth.CallCenterClient
import app.auth.LoggedOut

/**
 * A dialog button that closes its dialog; type 3 (the logout prompt's confirm) then signs out.
 */
class SimpleDialogClickListener(private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (type == 3) {
            CallCenterClient.logout(LoggedOut)
        }
    }
}
