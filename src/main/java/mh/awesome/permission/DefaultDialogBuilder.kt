/*
 * Builds the default permission request dialog. The title says whether the permission is
 * necessary, and the positive button offers settings when the permission was denied for good. The
 * callback receives 1 in that settings case, 2 for an ordinary approval, or 0 for a refusal.
 */
package mh.awesome.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class DefaultDialogBuilder : PermissionRequestDialogBuilder() {
    override fun build(
        activity: Activity,
        foreverDenied: Boolean,
        isNecessary: Boolean,
        callback: (Int) -> Unit
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(
                if (isNecessary) {
                    "必要权限申请"
                } else "权限申请"
            )
            .setPositiveButton(if (foreverDenied) "去设置" else "好的") { _, _ -> callback(
                if (foreverDenied) 1 else 2
            ) }
            .setCancelable(false)

        // Necessary permissions get no refuse button, and since the dialog is not cancelable, only
        // the positive button can close it.
        if (!isNecessary) {
            builder.setNegativeButton("拒绝") { _, _ -> callback(0) }
        }

        return builder.create()
    }
}
