/*
 * Shows or hides the sidebar's develop group; hiding sets it gone, so it takes no layout space.
 */
package app.callcenter.ui

import androidx.core.view.isGone
import com.dordevo.call_center.databinding.FragmentMainBinding

suspend fun setDevelopGroupVisibility(binding: FragmentMainBinding, visible: Boolean) {
    binding.layoutFragmentMainSidebar.developGroupSideBar.isGone = !visible
}
