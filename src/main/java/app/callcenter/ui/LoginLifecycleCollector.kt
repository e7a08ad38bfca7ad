package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.fragment.LoginFragment
import kotlinx.coroutines.CoroutineScope

class CenterLoginLifecycleCollector(private val fragment: LoginFragment) : suspend (CoroutineScope) -> Unit {
    /**
     * invoke suspends until the fragment is destroyed, so it must run in its own coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The block passed to repeatOnLifecycle is executed when the lifecycle
        // is at least STARTED and is cancelled when the lifecycle is STOPPED.
        // It automatically restarts the block when the lifecycle is STARTED again.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Safely collect from flow when the lifecycle is STARTED
            // and stops collection when the lifecycle is STOPPED
            CenterLoginAuthDoneCollector(fragment).invoke(this)
        }
    }
}
