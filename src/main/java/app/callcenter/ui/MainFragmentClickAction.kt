/*
 * Handles the main fragment's click actions, choosing one by type. It can open the script
 * confirmation screen, ask for confirmation before logout or log upload, run an upgrade check
 * behind a loading indicator, navigate to log release, or list options for clearing authorization.
 * Type 0 is the completion callback that closes the loading indicator. Every branch ignores the
 * argument to invoke, so one instance can serve as a click callback or a job-completion callback.
 */
package app.callcenter.ui

import android.content.Intent
import androidx.navigation.ActionOnlyNavDirections
import app.startup.UiUtils
import com.dordevo.call_center.ConfirmRunScriptActivity
import com.dordevo.call_center.fragment.MainFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ysz.cmi.enterprise.R
import dialog.DialogFactory

/**
 * [MainFragment] 内按钮/控件点击事件，以及扫码协程结束后关闭加载框的回调
 */
class MainFragmentClickAction(
    private val fragment: MainFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (type) {
            // QrCodeResultHandler registers this branch through invokeOnCompletion, so it runs
            // however the scan job ends, including by failure or cancellation.
            0 -> { // 协程结束后关闭加载框
                fragment.viewModel.dismissLoading()
            }
            1 -> {
                fragment.startActivity(Intent(fragment.requireActivity(), ConfirmRunScriptActivity::class.java))
            }
            2 -> {
                val message = fragment.resources.getString(R.string.dialog_alert_logout)
                DialogFactory.createDialog(
                    fragment, message, "",
                    fragment.resources.getString(R.string.dialog_alert_cancel) to SimpleDialogClickListener(2),
                    fragment.resources.getString(R.string.dialog_alert_confirm) to SimpleDialogClickListener(3)
                ).show()
            }
            3 -> {
                // CheckUpgradeCoroutine runs as the loading task, with the upgrade-check string as
                // the loading text.
                fragment.viewModel.launchWithLoading(
                    UiUtils.getAppString(R.string.dialog_app_check_upgrade),
                    true,
                    CheckUpgradeCoroutine(fragment, null),
                )
            }
            4 -> {
                val message = fragment.resources.getString(R.string.dialog_alert_upload_log)
                DialogFactory.createDialog(
                    fragment, "", message,
                    fragment.resources.getString(R.string.dialog_alert_cancel) to SimpleDialogClickListener(1),
                    fragment.resources.getString(R.string.dialog_alert_upload) to MainDialogClickListener(fragment, 0)
                ).show()
            }
            5 -> {
                fragment.navigateTo(
                    ActionOnlyNavDirections(R.id.action_mainFragment_to_logReleaseFragment)
                )
            }
            else -> {
                // Types other than 0 to 5 end up here. The dialog passes the index of the tapped
                // item to MainDialogClickListener kind 1, so these four labels must stay in the
                // order that listener expects.
                MaterialAlertDialogBuilder(fragment.requireActivity())
                    .setTitle("清理授权（仅供内部使用）")
                    .setItems(
                        arrayOf("用户退出登录", "Token失效", "IM踢下线", "租户id变更"),
                        MainDialogClickListener(fragment, 1)
                    )
                    .setCancelable(true)
                    .create().show()
            }
        }
    }
}
