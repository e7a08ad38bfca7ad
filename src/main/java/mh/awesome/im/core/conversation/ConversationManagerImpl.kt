/*
 * Bridges the Tencent IM SDK's conversation manager to this app's own conversation types as a
 * process-wide singleton. init registers one SDK listener, and unInit removes it and drops every
 * app listener. The SDK listener converts each non-empty batch of V2TIMConversation objects to
 * Conversation on the shared default scope, then switches to the main thread to notify the
 * registered ConversationListeners. The suspend lookups and read-markers wrap the SDK's callback
 * APIs in a cancellable continuation, which the callback objects resume with an MResult.
 */
package mh.awesome.im.core.conversation

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import mh.awesome.im.core.IMHelperInitializer
import mh.awesome.im.core.inter.ManagerInternal
import mh.awesome.im.core.tim.TIMCoroutineCallback
import mh.awesome.util.MResult

object ConversationManagerImpl : ConversationManager, ManagerInternal {
    /**
     * A null or empty list is dropped without launching anything, so listeners never receive an
     * empty batch.
     */
    private val timConversationListener = object : V2TIMConversationListener() {
        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            if (!conversationList.isNullOrEmpty()) {
                IMHelperInitializer.defaultScope.launch {
                    val conversations = conversationList.map { Conversation.create(it) }

                    withContext(Dispatchers.Main) {
                        // add and remove take the same monitor, so holding it here keeps
                        // registrations from other threads out while the set is iterated.
                        synchronized(conversationListeners) {
                            conversationListeners.forEach { listener ->
                                listener.onConversationChanged(conversations)
                            }
                        }
                    }
                }
            }
        }

        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            if (!conversationList.isNullOrEmpty()) {
                IMHelperInitializer.defaultScope.launch {

                    val conversations = conversationList.map { Conversation.create(it) }

                    withContext(Dispatchers.Main) {
                        synchronized(conversationListeners) {
                            conversationListeners.forEach { listener ->
                                listener.onNewConversation(conversations)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Suspends until GetConversationCallback resumes the continuation with the SDK's answer. For
     * example, isGroup = false and userId = "42" asks the SDK for "c2c_42".
     */
    private suspend fun getConversation(
        isGroup: Boolean,
        userId: String
    ): MResult<Conversation> {
        return suspendCancellableCoroutine { cancellableContinuation ->
            // Conversation ids have the form "c2c_<id>" or "group_<id>"
            getTimConversationManager().getConversation(
                if (isGroup) "group_$userId" else "c2c_$userId",
                GetConversationCallback(cancellableContinuation)
            )
        }
    }

    /**
     * Every access shown locks on the set itself; callers outside this object must do the same.
     */
    internal val conversationListeners: MutableSet<ConversationListener> = mutableSetOf()

    override fun addConversationListener(listener: ConversationListener) {
        synchronized(conversationListeners) {
            conversationListeners.add(listener)
        }
    }

    /**
     * Until this runs, SDK conversation events are not forwarded and registered listeners hear
     * nothing.
     */
    override suspend fun init() {
        getTimConversationManager().addConversationListener(timConversationListener)
    }

    /**
     * Suspends until the SDK reports back through TIMCoroutineCallback, which turns the outcome
     * into MResult<Unit>.
     */
    override suspend fun markC2CConversationAsRead(userId: String): MResult<Unit> {
        return suspendCancellableCoroutine { cancellableContinuation ->
            getTimMessageManager().markC2CMessageAsRead(userId, TIMCoroutineCallback(cancellableContinuation))
        }
    }

    override suspend fun markGroupConversationAsRead(groupId: String): MResult<Unit> {
        return suspendCancellableCoroutine { cancellableContinuation ->
            getTimMessageManager().markGroupMessageAsRead(groupId, TIMCoroutineCallback(cancellableContinuation))
        }
    }

    override fun removeConversationListener(listener: ConversationListener) {
        synchronized(conversationListeners) {
            conversationListeners.remove(listener)
        }
    }

    /**
     * The SDK listener is removed first so no new batches are forwarded. Clearing then drops all
     * app listeners, so they must be added again after a later init.
     */
    override suspend fun unInit() {
        getTimConversationManager().removeConversationListener(timConversationListener)
        synchronized(conversationListeners) {
            conversationListeners.clear()
        }
    }

    /**
     * Looked up from V2TIMManager on each call rather than stored.
     */
    private fun getTimConversationManager(): V2TIMConversationManager {
        return V2TIMManager.getConversationManager()
    }

    private fun getTimMessageManager(): V2TIMMessageManager {
        return V2TIMManager.getMessageManager()
    }

    /**
     * Passes isGroup = false, so the SDK id gets the "c2c_" prefix.
     */
    override suspend fun getC2CConversation(userId: String): MResult<Conversation> {
        return getConversation(false, userId)
    }

    /**
     * Passes isGroup = true, so the SDK id gets the "group_" prefix.
     */
    override suspend fun getGroupConversation(groupId: String): MResult<Conversation> {
        return getConversation(true, groupId)
    }
}
