package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.databinding.FragmentMainBinding
import com.dordevo.call_center.fragment.MainFragment

/**
 * Runs the state collector while the fragment is at least started.
 */
internal suspend fun ScriptHintLifecycleCollector(fragment: MainFragment, binding: FragmentMainBinding) {
    // Collection is cancelled below STARTED and restarted on return, so the binding is not updated
    // while stopped.
    fragment.repeatOnLifecycle(
        Lifecycle.State.STARTED
    ) {
        ScriptHintCollector(fragment, binding)
    }
}
