package mh.awesome.im.core.message

import androidx.annotation.MainThread

/**
 * 消息监听器
 */
@MainThread
interface MessageListener {

    /**
     * 接收到离线消息
     */
    fun onOfflineMessage(content: String)

    /**
     * 接收到新消息
     */
    fun onNewMessage(message: Message.Receive)
}
