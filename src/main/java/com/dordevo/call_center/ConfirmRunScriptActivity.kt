package com.dordevo.call_center

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.startup.LoadingViewModel
import app.startup.RunScriptStateCollector
import com.dordevo.call_center.databinding.ActivityConfirmRunScriptBinding
import com.dordevo.call_center.fragment.base.ActivityLoadingDialogObserver
import com.dordevo.call_center.utils.ReadyState
import com.dordevo.call_center.utils.ScriptState
import com.dordevo.call_center.utils.ScriptUnavailableState
import com.ysz.cmi.enterprise.R
import kotlinx.coroutines.launch

/**
 * The confirm-run screen: hosts ConfirmRunScriptFragment (nav_confirm_run), shows the loading
 * dialog its start and stop ask for, and follows the script state in its toolbar. Opened from the
 * main screen and from the running-script notification.
 */
class ConfirmRunScriptActivity : AppCompatActivity() {

    private val loadingViewModel: LoadingViewModel by viewModels()

    private lateinit var binding: ActivityConfirmRunScriptBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfirmRunScriptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingViewModel.loadingState.observe(this, ActivityLoadingDialogObserver(this))
        binding.activityConfirmRunScriptToolbar.setNavigationOnClickListener { finish() }
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_confirm_run_host_fragment) as NavHostFragment)
            .navController
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED, RunScriptStateCollector(this@ConfirmRunScriptActivity, navController, binding))
        }
    }

    /** The script's name as the screen's title. */
    fun setScriptTitle(name: String) {
        binding.activityConfirmRunScriptTvTitle.text = name
    }

    /**
     * The toolbar's subtitle says whether the script runs; a state change brings the confirm
     * fragment back to the front.
     */
    fun handleState(state: ScriptState, navController: NavController, binding: ActivityConfirmRunScriptBinding) {
        binding.activityConfirmRunScriptToolbar.subtitle = when (state) {
            is ReadyState -> "运行中"
            ScriptUnavailableState -> "已停止"
            else -> null
        }
        val start = navController.graph.startDestinationId
        if (navController.currentDestination?.id != start) {
            navController.popBackStack(start, false)
        }
    }
}
