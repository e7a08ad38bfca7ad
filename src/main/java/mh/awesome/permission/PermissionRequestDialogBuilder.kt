/*
 * Base class for the dialog shown after a denial. A subclass builds the AlertDialog and reports
 * the user's choice as an Int through callback. The internal overload then sets the message on the
 * returned dialog.
 */
package mh.awesome.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog

abstract class PermissionRequestDialogBuilder {
    companion object {
        const val DENIED = 0
        const val JUMP_TO_SETTING = 1
        const val RE_REQUEST = 2
    }

    internal fun build(activity: Activity, message: String, foreverDenied: Boolean, isNecessary: Boolean, callback: (Int) -> (Unit)): AlertDialog {
        return build(activity, foreverDenied, isNecessary, callback).apply {
            setMessage(message)
        }
    }

    abstract fun build(activity: Activity, foreverDenied: Boolean, isNecessary: Boolean, callback: (Int) -> (Unit)): AlertDialog
}
