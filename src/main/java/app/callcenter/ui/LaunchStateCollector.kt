/*
 * Renders one LaunchUiState onto the launch screen. It first clears earlier dialogs and hint text,
 * then branches on the appEnv status to navigate, show hint text, hand off a permission request,
 * or raise a retry or exit dialog. Each dialog it shows is stored back on the fragment so the next
 * state can dismiss it. Within ProgressStatus the flags are checked in a fixed order, and only the
 * first match acts.
 */
package app.callcenter.ui

import androidx.core.view.isVisible
import androidx.navigation.ActionOnlyNavDirections
import app.AppContextHolder
import app.auth.DoneStatus
import app.auth.ErrorStatus
import app.auth.ExitPromptStatus
import app.auth.NetworkLack
import app.auth.NoticeStatus
import app.auth.PermissionLack
import app.auth.ProgressStatus
import app.auth.StorageLack
import app.auth.WarningStatus
import app.scan.LaunchUiState
import com.dordevo.call_center.databinding.FragmentLaunchBinding
import com.dordevo.call_center.fragment.LaunchFragment
import com.ysz.cmi.enterprise.R
import dialog.DialogFactory

@Suppress("LongMethod", "LongParameterList", "TooManyFunctions")
internal class LaunchStateCollector(
    private val fragment: LaunchFragment,
    private val binding: FragmentLaunchBinding
) {
    @Suppress("TooGenericExceptionCaught", "NestedBlockDepth")
    suspend fun collect(state: LaunchUiState) {
        // Both dialog slots are dismissed first so no dialog from a previous state survives; every
        // branch below that shows a dialog stores it into one of these slots.
        fragment.otherDialog?.dismiss()
        fragment.dialog?.dismiss()
        // Clearing the hint means branches that set no text, such as DoneStatus, leave it blank.
        binding.fragmentLaunchErrorHint.text = null
        // The loading label shows whenever authLackHint is set, whatever the appEnv branch.
        binding.fragmentLaunchTvLoading.isVisible =
            state.authLackHint != null
        when (val appEnv = state.appEnv) {
            is ProgressStatus -> {
                // appEnv 这个联合体是核心控制参数进行导航的！
                when {
                    // navigateMain wins over navigateLogin, and both win over the dialog cases;
                    // with no flag set, this status changes nothing more.
                    state.navigateMain -> {
                        fragment.navigateTo(
                            ActionOnlyNavDirections(R.id.action_launchFragment_to_mainFragment)
                        )
                    }

                    state.navigateLogin -> {
                        fragment.navigateTo(
                            ActionOnlyNavDirections(R.id.action_launchFragment_to_loginFragment)
                        )
                    }

                    state.showRetryLogin != null -> {
                        // The showRetryLogin text appears both in the hint and in a dialog whose
                        // only button is the restart action.
                        binding.fragmentLaunchErrorHint.text = state.showRetryLogin
                        val dialog = DialogFactory.createDialog(
                            fragment, null,
                            state.showRetryLogin, negativeLabel = null,
                            positive = "重新登录" to RestartDialogClickListener(state, 0)
                        )
                        dialog.show()
                        fragment.otherDialog = dialog
                    }

                    state.authLackHint != null -> {
                        // For an authLackHint of "X", the hint reads "X" with "等待自动重试" on a second
                        // line, while the dialog shows only "X".
                        binding.fragmentLaunchErrorHint.text =
                            state.authLackHint + "\n等待自动重试"
                        val dialog = DialogFactory.createDialog(
                            fragment, null,
                            state.authLackHint, negativeLabel = null,
                            positive = "立即重试" to RestartDialogClickListener(state, 1)
                        )
                        dialog.show()
                        fragment.otherDialog = dialog
                    }
                }

            }

            DoneStatus -> Unit

            // An error only shows its message, with no dialog and no navigation.
            ErrorStatus -> {
                binding.fragmentLaunchErrorHint.text =
                    appEnv.message
                fragment.requireActivity()
            }

            // NetworkLack and StorageLack (the start-up waits for network and free space) show their hint too.
            WarningStatus, NetworkLack, StorageLack -> {
                binding.fragmentLaunchErrorHint.text =
                    appEnv.message
            }

            is PermissionLack -> {
                binding.fragmentLaunchErrorHint.text =
                    appEnv.message
                // Besides showing the message, this hands the fragment to AppContextHolder to deal
                // with the missing permission.
                AppContextHolder.handlePermissionLack(fragment)
            }

            ExitPromptStatus -> {
                // Unlike the other dialogs, this one goes into fragment.dialog and offers a single
                // exit button whose label comes from resources.
                val dialog = DialogFactory.createDialog(
                    fragment,
                    null,
                    appEnv.message,
                    positive = fragment.resources.getString(R.string.dialog_alert_exit_application) to
                            ExitDialogClickListener(0)
                )
                dialog.show()
                fragment.dialog = dialog
            }

            NoticeStatus -> {
                binding.fragmentLaunchErrorHint.text =
                    appEnv.message
            }

        }
    }


}
