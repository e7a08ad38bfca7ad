package mh.awesome.im.core.conversation

/**
 * Hears conversations the IM server reports as new or changed; called on the main thread.
 */
interface ConversationListener {
    fun onNewConversation(conversations: List<Conversation>)

    fun onConversationChanged(conversations: List<Conversation>)
}
