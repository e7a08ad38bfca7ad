/*
 * Shares a FlowMapper over AppController.connectionState in the caller's scope and passes its
 * values to LogLambda.
 */
package app.startup

import app.AppController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.shareIn

class FlowSharingLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Replay 0 re-sends no past values, and collectLatest cancels LogLambda's unfinished work
        // when a newer value arrives.
        FlowMapper<String?>(AppController.connectionState, 0)
            .shareIn(scope, SharingStarted.Lazily, 0)
            .collectLatest(LogLambda)
    }
}
