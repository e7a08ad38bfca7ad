package mh.awesome.im.core.message

import kotlin.ranges.LongRange
import mh.awesome.util.MResult

/**
 * 消息管理器接口
 */
interface MessageManager {

    /**
     * 添加消息监听器
     */
    fun addMessageListener(listener: MessageListener)

    /**
     * 移除消息监听器
     */
    fun removeMessageListener(listener: MessageListener)

    /**
     * 发送C2C消息
     * @param progress 回调进度
     */
    suspend fun sendC2CMessage(
        receiver: String,
        message: Message.Send,
        progress: ((Int) -> Unit)? = null
    ): MResult<Unit>?

    /**
     * 发送群消息
     * @param progress 回调进度
     */
    suspend fun sendGroupMessage(
        receiver: String,
        message: Message.Send,
        targetMemberIds: List<String>? = null,
        progress: ((Int) -> Unit)? = null
    ): MResult<Unit>?

    /**
     * 获取C2C历史消息
     */
    suspend fun getC2CHistoryMessage(
        contactId: String,
        limit: Int,
        timeRange: LongRange? = null,
        lastMessage: Message.Receive? = null
    ): MResult<List<Message.Receive>>?

    /**
     * 获取群历史消息
     */
    suspend fun getGroupHistoryMessage(
        groupId: String,
        limit: Int,
        timeRange: LongRange? = null,
        lastMessage: Message.Receive? = null
    ): MResult<List<Message.Receive>>?
}
