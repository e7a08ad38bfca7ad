/*
 * Adapts a Tencent IM callback to a suspended coroutine, resuming it with Failure or EmptySuccess.
 */
package mh.awesome.im.core.tim

import com.tencent.imsdk.v2.V2TIMCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import mh.awesome.util.MResult

class TIMCoroutineCallback(
    private val coroutine: Continuation<MResult<Unit>>
) : V2TIMCallback {
    override fun onError(code: Int, desc: String?) {
        // runCatching swallows the exception a second resume would throw, so any later callback is
        // ignored.
        coroutine.runCatching { resume(MResult.Failure(code, desc ?: "")) }
    }

    override fun onSuccess() {
        coroutine.runCatching { resume(MResult.EmptySuccess) }
    }
}
