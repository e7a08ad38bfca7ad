package com.dordevo.call_center.fragment

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.callcenter.ui.BindingFlowObserver
import app.callcenter.ui.DevelopGroupVisibilityCollector
import app.callcenter.ui.MainBackPressLifecycleCollector
import app.callcenter.ui.MainClickListener
import app.callcenter.ui.MainFragmentClickAction
import app.callcenter.ui.MainLifecycleCollector
import app.callcenter.ui.MainLogAdapter
import app.callcenter.ui.MainMenuClickListener
import app.callcenter.ui.MainRepeatOnStartedJob
import app.callcenter.ui.ScriptHintLifecycleCollector
import app.callcenter.ui.TitleStateLifecycleCollector
import app.callcenter.ui.ToPermissionClickAction
import app.scan.ScanViewModel
import app.startup.LoadingViewModel
import app.startup.UiUtils
import cn.jzvd.ClickDispatcher
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.BindingFragment

/**
 * The main screen: status texts, the user's log list and the sidebar drawer.
 */
class MainFragment : BindingFragment<FragmentMainBinding, ScanViewModel>() {

    /** The activity's loading state, shared with every screen. */
    @get:JvmName("getLoadingViewModel")
    val viewModel: LoadingViewModel get() = getViewModel()

    val scanViewModel: ScanViewModel by viewModels()

    /** Taps on the title counted towards developer mode, and the job that resets the count. */
    var counter = 0
    var job: Job? = null

    /** When on, the log list scrolls to the newest row as rows arrive. */
    var autoScroll = true

    val logAdapter = MainLogAdapter()

    override fun createBinding(): FragmentMainBinding = FragmentMainBinding.inflate(layoutInflater)

    override fun onBindingCreated(dataBinding: FragmentMainBinding) {
        val binding = dataBinding
        binding.setViewModel(scanViewModel)
        binding.layoutFragmentMainSidebar.setVm(scanViewModel)
        binding.recyclerViewFragmentMainLog.adapter = logAdapter
        binding.imageViewFragmentMainLogAutoScroll.isSelected = autoScroll

        with(binding.toolbarFragmentMain) {
            setNavigationIcon(R.drawable.db_ic_menu)
            setNavigationOnClickListener(MainClickListener(this@MainFragment, 0))
            setOnClickListener(MainClickListener(this@MainFragment, 1))
            menu.add(R.string.db_main_menu_scan)
                .setIcon(R.drawable.db_ic_scan)
                .setShowAsActionFlags(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM)
                .setOnMenuItemClickListener(MainMenuClickListener(this@MainFragment))
        }
        binding.floatingButtonFragmentMainCall.setOnClickListener(MainClickListener(this, 2))
        binding.imageViewFragmentMainLogAutoScroll.setOnClickListener(ClickDispatcher(this, binding, 3))
        UiUtils.setDebouncedClickListener(binding.textViewFragmentMainScriptHint, MainFragmentClickAction(this, 1))

        with(binding.layoutFragmentMainSidebar) {
            UiUtils.setDebouncedClickListener(buttonLayoutSideBarLogout, MainFragmentClickAction(this@MainFragment, 2))
            UiUtils.setDebouncedClickListener(textViewLayoutSideBarUpgrade, MainFragmentClickAction(this@MainFragment, 3))
            UiUtils.setDebouncedClickListener(textViewLayoutSideBarUploadLog, MainFragmentClickAction(this@MainFragment, 4))
            UiUtils.setDebouncedClickListener(textViewLayoutSideBarLogRelease, MainFragmentClickAction(this@MainFragment, 5))
            UiUtils.setDebouncedClickListener(textViewLayoutSideBarInternalClearAuth, MainFragmentClickAction(this@MainFragment, 6))
            val toPermission = ToPermissionClickAction(this@MainFragment)
            UiUtils.setDebouncedClickListener(textViewLayoutSideBarPermission) { toPermission(textViewLayoutSideBarPermission) }
        }

        // Each collector runs in its own coroutine; they end with the fragment's view.
        viewLifecycleOwner.lifecycleScope.launch { MainLifecycleCollector(this@MainFragment).collect() }
        viewLifecycleOwner.lifecycleScope.launch { DevelopGroupVisibilityCollector(binding) }
        viewLifecycleOwner.lifecycleScope.launch { TitleStateLifecycleCollector(this@MainFragment, binding).invoke(this) }
        viewLifecycleOwner.lifecycleScope.launch { ScriptHintLifecycleCollector(this@MainFragment, binding) }
        viewLifecycleOwner.lifecycleScope.launch { MainRepeatOnStartedJob(this@MainFragment).start() }
        viewLifecycleOwner.lifecycleScope.launch { MainBackPressLifecycleCollector() }
        viewLifecycleOwner.lifecycleScope.launch { BindingFlowObserver(this@MainFragment, binding).observe() }
    }
}
