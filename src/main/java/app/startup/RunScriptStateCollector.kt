/*
 * Collects AsyncTaskRunner.state for as long as the calling coroutine runs, handing each state to
 * a RunScriptCollector built from the activity, navigation controller and binding given at
 * construction.
 */
package app.startup

import androidx.navigation.NavController
import com.dordevo.call_center.ConfirmRunScriptActivity
import com.dordevo.call_center.databinding.ActivityConfirmRunScriptBinding
import com.dordevo.call_center.utils.AsyncTaskRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class RunScriptStateCollector(
    private val activity: ConfirmRunScriptActivity, private val navController: NavController,
    private val binding: ActivityConfirmRunScriptBinding
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the scope is cancelled, and a new state cancels handling of the previous
        // one.
        AsyncTaskRunner.state.collectLatest(
            RunScriptCollector(
                activity,
                navController,
                binding,
            )
        )
    }
}
