/*
 * Applies a MainPageTitleState to the main screen by toggling view visibility: each flag chooses
 * VISIBLE or GONE, while the sidebar upgrade and logout views are hidden for every state.
 */
package app.callcenter.ui

import android.view.View
import app.scan.MainPageTitleState
import com.dordevo.call_center.databinding.FragmentMainBinding

class MainViewUpdater(
    private val binding: FragmentMainBinding,
) : suspend (MainPageTitleState) -> Unit {

    override suspend fun invoke(state: MainPageTitleState) {
        binding.textViewFragmentMainProxyAccount.visibility =
            if (state.isShowProxyAccount) View.VISIBLE else View.GONE
        binding.textViewFragmentMainVoipAudioStatus.visibility =
            if (state.isShowVoipStatus) View.VISIBLE else View.GONE
        // Hidden whatever the state, so no flag in MainPageTitleState can show these two views.
        binding.layoutFragmentMainSidebar.textViewLayoutSideBarUpgrade.visibility = View.GONE
        binding.layoutFragmentMainSidebar.buttonLayoutSideBarLogout.visibility = View.GONE
        binding.layoutFragmentMainSidebar.textViewLayoutSideBarInternalClearAuth.visibility =
            if (state.isShowInternalClearAuth) View.VISIBLE else View.GONE
    }
}
