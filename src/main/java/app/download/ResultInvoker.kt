/*
 * When invoked, calls the stored function with time 0 and the value resultRef holds at that
 * moment.
 */
package app.download

import kotlin.jvm.internal.Ref

internal class ResultInvoker(
    private val function: (Long, Any?) -> Any?,
    private val resultRef: Ref.ObjectRef<Any?>
) {
    suspend fun invokeFunction() {
        function(0L, resultRef.element)
    }
}
