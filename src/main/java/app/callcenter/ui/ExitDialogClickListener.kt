package app.callcenter.ui

import android.content.DialogInterface
import android.os.Process
import kotlin.system.exitProcess

/**
 * The exit prompt's button: type 0 ends the app's process.
 */
class ExitDialogClickListener(private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (type == 0) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }
}
