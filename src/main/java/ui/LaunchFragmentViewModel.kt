package ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.callcenter.ui.LaunchStateFlowCollector
import com.dordevo.call_center.databinding.FragmentLaunchBinding
import com.dordevo.call_center.fragment.LaunchFragment

/**
 * Binds the launch screen to its view model's state while the screen is started.
 */
object LaunchFragmentViewModel {
    suspend fun observe(binding: FragmentLaunchBinding, fragment: LaunchFragment) {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LaunchStateFlowCollector(fragment, binding).collect()
        }
    }
}
