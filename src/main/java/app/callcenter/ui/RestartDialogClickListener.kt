/*
 * Handles the buttons of the initialization-failure dialog. Type 0 logs out with the RELOGIN
 * state, and any other type launches the block from retryDelayEmitter in AppController's scope.
 * Both branches first dismiss the dialog and log the click under the InitApp tag, along with one
 * of the host's state values.
 */
package app.callcenter.ui

import android.content.DialogInterface
import app.AppController
import app.auth.AuthStates
import app.auth.CallCenterClient
import app.auth.retryDelayEmitter
import app.scan.LaunchUiState
import kotlinx.coroutines.launch
import logging.LogHelper
import mh.awesome.log.LsLog

/**
 * 初始化失败对话框的按钮点击：重新登录 / 立即重试
 */
class RestartDialogClickListener(
    private val host: LaunchUiState,
    private val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                dialog.dismiss()
                LogHelper.logWithTag("用户点击了[重新登录]->", host.showRetryLogin, LsLog, "InitApp")
                CallCenterClient.logout(AuthStates.RELOGIN)
            }
            else -> {
                dialog.dismiss()
                LogHelper.logWithTag("用户点击了[立即重试]->", host.authLackHint, LsLog, "InitApp")
                // retryDelayEmitter() is called again on every click to build a new block to
                // launch.
                AppController.scope.launch(block = retryDelayEmitter())
            }
        }
    }
}
