/*
 * A suspend function object that emits its message, possibly null, into DevelopViewModel's
 * searchKeyFlow and does not use the scope.
 */
package app.scan

import kotlinx.coroutines.CoroutineScope

class StateEmitter(private val eventHolder: DevelopViewModel, private val message: String?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        eventHolder.searchKeyFlow.emit(message)
    }
}
