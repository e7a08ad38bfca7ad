/*
 * Whenever the fragment enters STARTED, registers a MainBackPressCallback with the activity's back
 * dispatcher, tied to the view lifecycle; without an activity nothing is registered.
 */
package app.callcenter.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dordevo.call_center.fragment.MainFragment

/**
 * 在 STARTED 状态下注册返回键回调。
 */
suspend fun MainFragment.MainBackPressLifecycleCollector() = repeatOnLifecycle(Lifecycle.State.STARTED) {
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, MainBackPressCallback(this@MainBackPressLifecycleCollector))
}
