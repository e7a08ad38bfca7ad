package app.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import mh.awesome.util.MResult

/**
 * Runs block as a coroutine body; an exception it throws becomes a Failure with its message
 * (cancellation still cancels).
 */
fun <T> SafeCall(block: suspend () -> MResult<T>): suspend CoroutineScope.() -> MResult<T> = {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        MResult.Failure(message = e.message ?: e.toString())
    }
}
