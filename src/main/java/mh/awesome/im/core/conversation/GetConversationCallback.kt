/*
 * Adapts a single SDK value callback to a suspended coroutine by turning the SDK conversation or
 * error into an MResult.
 */
package mh.awesome.im.core.conversation

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CancellableContinuation
import mh.awesome.util.MResult
import kotlin.coroutines.resume

class GetConversationCallback(
    private val continuation: CancellableContinuation<MResult<Conversation>>
) : V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(conversation: V2TIMConversation?) {
        // runCatching discards any exception that resume throws, such as one from a continuation
        // that was already resumed.
        continuation.runCatching {
            if (conversation != null) {
                continuation.resume(MResult.Success(Conversation.create(conversation)))
            } else {
                // A successful call that returns no conversation is reported as a failure with
                // code 1.
                continuation.resume(MResult.Failure(1, "未获取到会话信息"))
            }
        }
    }

    override fun onError(code: Int, desc: String?) {
        continuation.runCatching {
            // A null description becomes an empty string.
            continuation.resume(MResult.Failure(code, desc.orEmpty()))
        }
    }

}
