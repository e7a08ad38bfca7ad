package mh.awesome.im.core.conversation

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * A conversation of the signed-in IM account, wrapping the SDK's; the IM helper hands these to
 * ConversationListener and the ConversationManager getters.
 */
class Conversation private constructor(val timConversation: V2TIMConversation) {

    val id: String? get() = timConversation.conversationID

    override fun toString(): String = "Conversation(id:$id)"

    companion object {
        fun create(timConversation: V2TIMConversation): Conversation = Conversation(timConversation)
    }
}
