/*
 * Wraps ConfirmRunScriptActivity.handleState as a suspending (ScriptState) -> Unit so it can serve
 * as a flow collector. Each state is forwarded along with the navController and binding captured
 * at construction.
 */
package app.startup

import androidx.navigation.NavController
import com.dordevo.call_center.ConfirmRunScriptActivity
import com.dordevo.call_center.databinding.ActivityConfirmRunScriptBinding
import com.dordevo.call_center.utils.ScriptState

class RunScriptCollector(
    private val activity: ConfirmRunScriptActivity, private val navController: NavController,
    private val binding: ActivityConfirmRunScriptBinding
) : suspend (ScriptState) -> Unit {

    override suspend fun invoke(state: ScriptState) {
        activity.handleState(state, navController, binding)
    }
}
