/*
 * Works like ResultInvoker but passes the time held in timeRef. Both refs are read when
 * invokeFunction runs, not when the object is constructed.
 */
package app.download

import kotlin.jvm.internal.Ref

class TimedResultInvoker(
    val function: (Long, Any?) -> Any?,
    val timeRef: Ref.LongRef,
    val resultRef: Ref.ObjectRef<Any?>
) {
    suspend fun invokeFunction() {
        function(timeRef.element, resultRef.element)
    }
}
