/*
 * Hand-built continuation for UploadContactWorker.doWork: each resume stores the result, sets the
 * sign bit of flags and calls doWork again, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.script

import com.dordevo.call_center.service.core.contact.UploadContactWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UploadContactContinuation(
    val worker: UploadContactWorker,
    completion: Continuation<Any?>?,
): ContinuationImpl(completion) {
    var url: String? = null
    var result: Any? = null
    var flags = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit, so flags turns negative while its lower
        // bits keep their values.
        flags = flags or Int.MIN_VALUE//负数
        return worker.doWork(this)
    }
}
