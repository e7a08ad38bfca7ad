/*
 * Handles clicks on the main screen, with behaviour chosen by the action code given at
 * construction: 0 opens the sidebar drawer from the start edge, 1 counts taps toward developer
 * mode, and any other value navigates to the dialer dialog. The tap count and the pending job are
 * kept on the fragment, so all action-1 listeners share them.
 */
package app.callcenter.ui

import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.startup.UiUtils
import com.dordevo.call_center.fragment.MainFragment
import com.dordevo.call_center.utils.FlagStates
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.launch
import mh.awesome.log.LsLog

/**
 * Click handler for the main screen; [action] selects which view was clicked.
 */
internal class MainClickListener(
    private val fragment: MainFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.dataBinding.drawerLayoutFragmentMainSidebar.openDrawer(
                    GravityCompat.START
                )
            }

            1 -> {
                // Any job launched by an earlier tap is cancelled first, so only the job from the
                // latest tap stays pending.
                fragment.job?.cancel()
                // If developer mode is already on, a tap only clears the count and shows the toast
                // again.
                if (FlagStates.flagState.value) {
                    fragment.counter = 0
                    UiUtils.showToast(UiUtils.getAppString(R.string.toast_is_on_developer_mode))
                } else {
                    fragment.counter = fragment.counter + 1
                    LsLog.d("开发者模式计数->" + fragment.counter)
                    // When the count reaches 10 (from 9 to 10), the flag turns on and log printing
                    // is enabled; lower counts launch a new job instead.
                    if (fragment.counter >= 10) {
                        fragment.counter = 0
                        FlagStates.flagState.value = true
                        LsLog.getConfig().printable = true
                        UiUtils.showToast(UiUtils.getAppString(R.string.toast_is_on_developer_mode))
                    } else {
                        // The job runs in the fragment's lifecycle scope, so it is cancelled when
                        // that lifecycle is destroyed.
                        fragment.job = fragment.lifecycleScope.launch {
                            DeveloperModeResetJob(fragment).reset()
                        }
                    }
                }
            }

            else -> {
                fragment.findNavController()
                    .navigate(ActionOnlyNavDirections(R.id.navigateToDialerDialog))
            }
        }
    }
}
