/*
 * Shows a permission list in which each permission is a preference whose state shows whether it is
 * granted. The outer fragment sets up the toolbar and places an inner preference fragment into its
 * container. It also listens on a shared channel and uses it to navigate to the background
 * permission page. Companion fields hold state that lives beyond any one instance: the navigation
 * channel, the toolbar flag and the grouped permission ids. The inner fragment builds one category
 * per group and refreshes the preference states from its view model whenever a new state map is
 * emitted.
 */
package mh.awesome.ui.permission

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceFragmentCompat
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mh.awesome.permission.SpecialPermission
import mh.awesome.ui.permission.databinding.FragmentPermissionBinding
import mh.awesome.ui.permission.preference.MPreferenceCategory
import mh.awesome.ui.permission.preference.PermissionMultiStatePreference

class PermissionFragment : BaseViewBindingFragment<FragmentPermissionBinding, PermissionFragmentViewModel>() {

    /**
     * Each outer instance owns one inner fragment; initView puts it into the container and
     * onDestroy removes it from the activity's fragment manager.
     */
    private val internalFragment = InternalPermissionFragment()

    private fun navigate() {
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        // Navigation happens only while this fragment is the current destination, so a signal that
        // arrives after leaving it does nothing.
        if (null != currentDestination && currentDestination.id == R.id.permissionFragment) {
            navController.navigate(PermissionFragmentDirections.actionPermissionFragmentToBackgroundPermissionFragment())
        }
    }

    override val viewModel: PermissionFragmentViewModel by viewModels()

    override fun initView(viewBinding: FragmentPermissionBinding) {
        viewBinding.toolbarFragmentPermission.apply {
            // The flag is read each time the view is set up, so a caller that sets toolbarVisible
            // to false before showing this fragment gets it without a toolbar.
            visibility = if (toolbarVisible) View.VISIBLE else View.GONE
            setNavigationOnClickListener { findNavController().popBackStack() }
        }
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(R.id.frameLayout_permission_container, internalFragment)
            .commitAllowingStateLoss()
        // Each Unit received from navigateChannel causes one navigate call, and collection stops
        // with this fragment's lifecycle; because Channel() defaults to rendezvous capacity, a
        // sender suspends until this collector takes the value.
        lifecycleScope.launch { navigateChannel.receiveAsFlow().collect { navigate() } }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the flag so the next instance shows its toolbar unless a caller hides it again.
        toolbarVisible = true
        requireActivity().supportFragmentManager.beginTransaction().remove(internalFragment).commitAllowingStateLoss()
    }

    override fun provideViewBinding(): FragmentPermissionBinding {
        return FragmentPermissionBinding.inflate(layoutInflater)
    }

    companion object {

        /**
         * 发送后导航到后台权限页面
         */
        val navigateChannel = Channel<Unit>()

        /**
         * 是否显示[PermissionFragment]的toolbar
         */
        var toolbarVisible: Boolean = true

        /**
         * Each pair is a category title and its permission ids, and list order is display order.
         */
        @Suppress("SpellCheckingInspection")
        var permissionGroup: List<Pair<String, List<String>>> = listOf(
            Pair(
                "必要权限",
                listOf(
                    SpecialPermission.ACCESSIBILITY,
                    SpecialPermission.FLOATING_WINDOW,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    SpecialPermission.READ_INSTALLED_APPS,
                    SpecialPermission.READ_CLIP_BOARD,
                    SpecialPermission.WRITE_CLIP_BOARD,
                    SpecialPermission.BACKGROUND_START_ACTIVITY,
                    SpecialPermission.SHOW_WHEN_LOCKED
                )
            ),
            Pair(
                "推荐权限",
                listOf(
                    "ui.permission.BACKGROUND_RUNNING",
                    SpecialPermission.INSTALL_APK,
                    SpecialPermission.IME,
                    SpecialPermission.DND,
                    SpecialPermission.PACKAGE_USAGE_STATS,
                    SpecialPermission.WRITE_SYSTEM_SETTINGS,
                    SpecialPermission.ADMIN
                )
            )
        )
    }

    class InternalPermissionFragment : PreferenceFragmentCompat() {

        private val viewModel: PermissionFragmentViewModel by viewModels()

        /**
         * Built once when the inner fragment is created, so later changes to permissionGroup don't
         * affect it; ids with no entry in permissionDetailMap are dropped.
         */
        private val permissionDetailGroup =
            permissionGroup.map { pair ->
                pair.first to pair.second.mapNotNull { PermissionDetail.permissionDetailMap[it] }
            }

        @MainThread
        private fun addGroup(groupName: String, children: List<PermissionDetail>) {
            // A group whose ids were all dropped adds no empty category.
            if (children.isEmpty()) return
            MPreferenceCategory(PermissionInitializer.app).apply {
                title = groupName
                // The category is attached to the screen before its children are added.
                preferenceScreen.addPreference(this)
                children.forEach { addPreference(it.generatePreference()) }
            }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.setting_preference_root, rootKey)
            permissionDetailGroup.forEach { addGroup(it.first, it.second) }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = super.onCreateView(inflater, container, savedInstanceState)
            setDivider(null)
            lifecycleScope.launch {
                // collectLatest drops work on an older state map when a newer one arrives.
                viewModel.permissionState.collectLatest { states ->
                    permissionDetailGroup.forEach {
                        it.second.forEach { pd ->
                            val pref = pd.preference as? PermissionMultiStatePreference
                            if (null != pref) {
                                // 1: 已授权, 0: 未授权, -1: 未知
                                pref.setState(when (states[pd.permission]) {
                                    true -> 1
                                    false -> 0
                                    null -> -1
                                }.toString())
                            }
                        }
                    }
                }
            }
            return view
        }

        override fun onDestroy() {
            super.onDestroy()
            // Clearing each detail's preference means a later state update finds null and skips
            // it.
            preferenceScreen.removeAll()
            permissionDetailGroup.forEach {
                it.second.forEach { pd -> pd.preference = null }
            }
        }

        override fun onStart() {
            super.onStart()
            // Runs on every start, so states are re-read whenever the list becomes visible again.
            viewModel.updatePermissionsState()
        }
    }
}
