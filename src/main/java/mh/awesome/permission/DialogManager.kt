/*
 * Shows a permission hint dialog at once, using the hint text as its message, and reports the
 * user's choice through the callback as one of the three constants.
 */
package mh.awesome.permission

import android.app.AlertDialog
import android.content.Context

@Deprecated("用PermissionRequester")
object DialogManager {
    const val DENIED = 0
    const val RE_REQUEST = 1
    const val JUMP_TO_SETTING = 2

    /**
     * Refusing always gives DENIED. The positive button gives JUMP_TO_SETTING when forever is
     * true, otherwise RE_REQUEST. Back and outside taps cannot dismiss it.
     */
    fun hintDialog(
        context: Context,
        permissionHint: PermissionHint,
        forever: Boolean,
        callback: (Int) -> Unit
    ) {
        AlertDialog.Builder(context).setTitle("权限申请")
            .setMessage(permissionHint.hint)
            .setNegativeButton("拒绝") { _, _ -> callback(DENIED) }
            .setPositiveButton(if (forever) "去设置" else "好的") { _, _ ->
                callback(
                    if (forever) JUMP_TO_SETTING
                    else RE_REQUEST
                )
            }
            .setCancelable(false)
            .create()
            .show()
    }
}
