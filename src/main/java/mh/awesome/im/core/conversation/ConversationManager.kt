package mh.awesome.im.core.conversation

import mh.awesome.util.MResult

/**
 * The IM helper's conversations: one-to-one (C2C) conversations by user id and group
 * conversations by group id.
 */
interface ConversationManager {
    fun addConversationListener(listener: ConversationListener)

    fun removeConversationListener(listener: ConversationListener)

    suspend fun getC2CConversation(userId: String): MResult<Conversation>

    suspend fun getGroupConversation(groupId: String): MResult<Conversation>

    suspend fun markC2CConversationAsRead(userId: String): MResult<Unit>

    suspend fun markGroupConversationAsRead(groupId: String): MResult<Unit>
}
