/*
 * Connects the Tencent IM SDK message manager to app-level listeners and exposes suspend functions
 * for history and sending. init registers an SDK advanced message listener and, when offline push
 * is enabled, a push callback; unInit removes both and clears the app listeners. Each incoming SDK
 * message is converted with Message.Receive.create and handed to every registered listener on the
 * Main dispatcher. History and send calls wrap the SDK callbacks in suspendCancellableCoroutine
 * and return an MResult. Listeners must be registered before init, because changing them
 * afterwards throws.
 */
package mh.awesome.im.core.message

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import mh.awesome.im.core.IMHelperInitializer
import mh.awesome.im.core.IMManager
import mh.awesome.im.core.config.IMManagerConfig
import mh.awesome.im.core.config.mLog
import mh.awesome.im.core.inter.ManagerInternal
import mh.awesome.im.push.PushCallback
import mh.awesome.im.push.PushMaster
import mh.awesome.util.MResult

internal object MessageManagerImpl : ManagerInternal, MessageManager {

    private val inited: AtomicBoolean = AtomicBoolean(false)
    /**
     * The set is insertion-ordered, so listeners are notified in the order they were added, and
     * adding the same listener twice has no effect.
     */
    private val messageListeners: LinkedHashSet<MessageListener> = LinkedHashSet()

    // Listeners may only be changed while the manager is not initialized
    override fun addMessageListener(listener: MessageListener) {
        if (inited.get())
            throw Exception("需在未初始化状态添加监听")
        messageListeners.add(listener)
    }

    override fun removeMessageListener(listener: MessageListener) {
        if (inited.get())
            throw Exception("需在未初始化状态移除监听")
        messageListeners.remove(listener)
    }

    override suspend fun init() {
        // getAndSet makes a repeated init return early, so the SDK listener is never registered
        // twice.
        if (inited.getAndSet(true)) return
        timMessageManager.addAdvancedMsgListener(timMessageListener)
        if (IMManagerConfig.isOfflinePushEnable) {
            PushMaster.setPushCallback(pushCallback)
        }
    }

    override suspend fun unInit() {
        // Calling unInit without a prior init returns here without touching the SDK or the
        // listeners.
        if (!inited.getAndSet(false)) return
        timMessageManager.removeAdvancedMsgListener(timMessageListener)
        // Clearing the set means listeners must be added again before the next init.
        messageListeners.clear()
        PushMaster.setPushCallback(null)
    }

    private val timMessageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            mLog.i(IMManagerConfig.logTag, "From TIM->$msg")
            val message = msg ?: return
            // Messages that create cannot convert are dropped, and no listener hears about them.
            val m = Message.Receive.create(message) ?: return
            // Each listener gets its own coroutine on Main, so callbacks run on the main thread
            // whatever thread the SDK used, and no listener waits for another.
            messageListeners.forEach { listener ->
                IMHelperInitializer.defaultScope.launch(Dispatchers.Main) { listener.onNewMessage(m) }
            }
        }
    }

    private val pushCallback = object : PushCallback {
        override fun onNewMessage(content: String) {
            messageListeners.forEach { listener ->
                IMHelperInitializer.defaultScope.launch(Dispatchers.Main) { listener.onOfflineMessage(content) }
            }
        }

        // Token updates go to IMManager.eventHandler, not to the message listeners.
        override fun onTokenUpdated(brand: String, token: String) {
            IMHelperInitializer.defaultScope.launch(Dispatchers.Main) {
                IMManager.eventHandler.onBrandTokenUpdate(brand, token)
            }
        }
    }


    /**
     * The getter asks V2TIMManager on every access instead of caching the instance.
     */
    private val timMessageManager: V2TIMMessageManager
        get() = V2TIMManager.getMessageManager()


    override suspend fun getC2CHistoryMessage(contactId: String, limit: Int, timeRange: LongRange?, lastMessage: Message.Receive?) =
        getHistoryMessage(contactId, false, limit, timeRange, lastMessage)

    override suspend fun getGroupHistoryMessage(groupId: String, limit: Int, timeRange: LongRange?, lastMessage: Message.Receive?) =
        getHistoryMessage(groupId, true, limit, timeRange, lastMessage)

    private suspend fun getHistoryMessage(
        contactId: String,
        isGroup: Boolean,
        limit: Int,
        timeRange: LongRange?,
        lastMessage: Message.Receive?
    ): MResult<List<Message.Receive>> = suspendCancellableCoroutine { continuation ->
        val timOption = V2TIMMessageListGetOption().apply {
            if (isGroup) groupID = contactId else userID = contactId
            // Fetches older messages from the cloud, going backwards from lastMessage when one is
            // given.
            getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
            count = limit
            setLastMsg(lastMessage?.timMessage)
            if (timeRange != null) {
                // A LongRange is empty when first > last, such as 10..5. In that case the time
                // filter is only logged and not applied.
                if (timeRange.isEmpty()) {
                    mLog.w(IMManagerConfig.logTag, "拉取历史消息时间范围错误，忽略")
                } else {
                    // For 100..160 this sets a begin of 160 and a period of 60, so the query
                    // starts at the range's end and spans back to its start.
                    getTimeBegin = timeRange.last
                    getTimePeriod = timeRange.last - timeRange.first
                }
            }
        }

        timMessageManager.getHistoryMessageList(timOption, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(data: List<V2TIMMessage>?) {
                // runCatching swallows any exception from converting or resuming, so nothing is
                // thrown back onto the SDK callback thread.
                runCatching {
                    val messages = data ?: emptyList()
                    val mMessages = mutableListOf<Message.Receive>()
                    messages.forEach {
                        // Unconvertible messages are skipped, so the result can hold fewer than
                        // limit items.
                        val mm = Message.Receive.create(it) ?: return@forEach
                        mMessages.add(mm)
                    }
                    continuation.resume(MResult.Success(mMessages))
                }
            }

            override fun onError(code: Int, desc: String?) {
                runCatching {
                    // A null desc becomes an empty string.
                    continuation.resume(MResult.Failure(code, desc ?: ""))
                }
            }
        })
    }

    override suspend fun sendC2CMessage(receiver: String, message: Message.Send, progress: ((Int) -> Unit)?) =
        sendMessage(receiver, false, null, message, progress)

    override suspend fun sendGroupMessage(receiver: String, message: Message.Send, targetMemberIds: List<String>?, progress: ((Int) -> Unit)?) =
        sendMessage(receiver, true, targetMemberIds, message, progress)

    private suspend fun sendMessage(
        receiver: String,
        isGroup: Boolean,
        groupTargetMemberIds: List<String>?,
        message: Message.Send,
        progress: ((Int) -> Unit)?
    ): MResult<Unit> = suspendCancellableCoroutine { continuation ->
        timMessageManager.sendMessage(
            if (isGroup && groupTargetMemberIds != null) {
                // Only a group send with non-null target ids is wrapped with
                // createTargetedGroupMessage. C2C sends ignore the ids.
                timMessageManager.createTargetedGroupMessage(message.timMessage, groupTargetMemberIds)
            } else {
                // The next arguments put receiver in the user ID slot for C2C or the group ID slot
                // for groups, with priority 0 and onlineUserOnly false.
                message.timMessage
            },
            if (isGroup) null else receiver,
            if (isGroup) receiver else null,
            0,
            false,
            message.timOfflinePushInfo,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    runCatching {
                        // The sent message returned by the SDK is discarded, so success carries
                        // only Unit.
                        continuation.resume(MResult.Success(Unit))
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    runCatching {
                        continuation.resume(MResult.Failure(code, desc ?: ""))
                    }
                }

                override fun onProgress(percent: Int) {
                    // Progress is forwarded on the SDK's calling thread, not switched to Main.
                    progress?.invoke(percent)
                }
            })
    }
}
