/*
 * Wraps a plain function as a LiveData Observer that forwards each value to it, and exposes that
 * function through FunctionAdapter. Every kind behaves the same way. Equality and hash depend only
 * on the wrapped function, so two adapters around one function count as the same observer.
 */
package app.callcenter.ui

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(
    private val kind: Int,
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean = when (kind) {
        // Matches any Observer that is also a FunctionAdapter with an equal delegate, not only
        // instances of this class.
        0    -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        1    -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        else -> other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int = when (kind) {
        0    -> function.hashCode()
        1    -> function.hashCode()
        else -> function.hashCode()
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            0    -> function.invoke(value)
            1    -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
