package app.callcenter.ui

import android.content.DialogInterface
import app.auth.AuthorizationChanged
import app.auth.AuthorizationExpired
import app.auth.CallCenterClient
import app.auth.LoggedOut
import app.auth.LoginElsewhere
import app.scan.ScriptLogUploader
import app.startup.UiUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dordevo.call_center.fragment.MainFragment

/**
 * The main screen's dialogs: type 0 confirms the log upload; type 1 is the internal
 * clear-authorisation list, where which picks the reason the session ends for.
 */
class MainDialogClickListener(
    private val fragment: MainFragment,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (type) {
            0 -> {
                val session = CallCenterClient.acquireSession() ?: return
                val scope = fragment.lifecycleScope
                scope.launch(Dispatchers.IO) {
                    session.use {
                        ScriptLogUploader(fragment.scanViewModel, it) { success, message ->
                            UiUtils.showToast(if (success) "日志上传成功" else "日志上传失败:$message")
                        }.run(scope)
                    }
                }
            }

            else -> {
                val reason = when (which) {
                    0 -> LoggedOut
                    1 -> AuthorizationExpired.Insufficient
                    2 -> LoginElsewhere
                    else -> AuthorizationChanged.TENANT_CHANGED
                }
                CallCenterClient.logout(reason)
            }
        }
    }
}
