package app.callcenter.ui

import android.content.DialogInterface
import app.auth.AuthorizationChanged
import app.auth.AuthorizationExpired
import app.auth.CallCenterClient
import app.auth.LoggedOut
import app.auth.LoginElsewhere
import app.startup.UiUtils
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
            // The upload (app/scan/ScriptLogUploader) is not in the build yet: it reads the device
            // call log through CallLogRepository, whose number encryption the code does not hold
            // (README, "Left out of the build").
            0 -> UiUtils.showToast("日志上传暂不可用")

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
