/*
 * Sends text, file, image, video and link messages to the enterprise WeChat client through its
 * SDK, from one process-wide object. Every send first runs checkWorkWxState, which requires the
 * client to be installed and to support the API. When the scheme differs from the last one used,
 * it also re-registers the app under the new scheme and stores that Config. Each message is then
 * stamped with this app's package name and the Config's appId and agentId, and passed to the
 * lazily created IWWAPI. A false return from the SDK becomes MResult.Failure.
 */
package mh.awesome.melody.ext.internal.utils

import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWMediaFile
import com.tencent.wework.api.model.WWMediaImage
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaText
import com.tencent.wework.api.model.WWMediaVideo

import java.io.File

import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.util.MResult

object WorkWxUtil {

    /**
     * 企业微信的配置
     */
    data class Config(
        /**
         * 企业微信的SchemeUrl
         */
        val schema: String,
        /**
         * 应用唯一标识
         */
        val appId: String,
        /**
         * 应用的AgentId
         */
        val agentId: String,
    )

    /**
     * Picks which WWMediaFile subclass sendCommonFileMessage builds.
     */
    enum class FileType { IMAGE, VIDEO, FILE }

    /**
     * Last Config registered with the SDK, shared by all callers; it is a plain var with no
     * locking, so alternating Configs with different schemes re-register on every switch.
     */
    private var curConfig: Config? = null

    private val wwApi: IWWAPI by lazy {
        WWAPIFactory.createWWAPI(MelodyExtInitializer.app)
    }

    private fun checkWorkWxState(config: Config): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装企业微信")
        }
        if (!isSupported()) {
            return MResult.Failure("不支持的企业微信版本")
        }
        // Only the schema is compared. A Config with the same schema but a different appId or
        // agentId neither re-registers nor replaces curConfig, though every send still reads those
        // ids from the Config it was given. On the first call curConfig is null, so registration
        // always runs.
        if (curConfig?.schema != config.schema) {
            wwApi.unregisterApp()
            wwApi.registerApp(config.schema)
            curConfig = config
        }
        return MResult.EmptySuccess
    }

    private fun sendCommonFileMessage(
        type: FileType,
        config: Config,
        name: String,
        file: File,
    ): MResult<Unit> {
        val result = checkWorkWxState(config)
        // The check's message is passed through unchanged, so callers see why the client was
        // rejected.
        if (result is MResult.Failure) {
            return MResult.Failure(result.message)
        }
        // The image and video types are assigned to WWMediaFile, so they share the fileName and
        // filePath fields set below.
        val msgObj: WWMediaFile = when (type) {
            FileType.IMAGE -> WWMediaImage()
            FileType.VIDEO -> WWMediaVideo()
            FileType.FILE -> WWMediaFile()
        }
        msgObj.fileName = name
        msgObj.filePath = file.absolutePath
        msgObj.appPkg = MelodyExtInitializer.app.packageName
        msgObj.appId = config.appId
        msgObj.agentId = config.agentId
        if (!wwApi.sendMessage(msgObj as BaseMessage)) {
            return MResult.Failure("发送文本消息失败")
        }
        return MResult.EmptySuccess
    }

    fun sendTextMessage(config: Config, content: String): MResult<Unit> {
        val result = checkWorkWxState(config)
        if (result is MResult.Failure) {
            return MResult.Failure(result.message)
        }
        val msg = WWMediaText(content)
        msg.appPkg = MelodyExtInitializer.app.packageName
        msg.appId = config.appId
        msg.agentId = config.agentId
        if (!wwApi.sendMessage(msg as BaseMessage)) {
            return MResult.Failure("发送文本消息失败")
        }
        return MResult.EmptySuccess
    }

    fun sendFileMessage(config: Config, fileName: String, file: File): MResult<Unit> {
        return sendCommonFileMessage(FileType.FILE, config, fileName, file)
    }

    fun sendVideoMessage(config: Config, videoName: String, videoFile: File): MResult<Unit> {
        return sendCommonFileMessage(FileType.VIDEO, config, videoName, videoFile)
    }

    fun sendImageMessage(config: Config, imageName: String, imageFile: File): MResult<Unit> {
        return sendCommonFileMessage(FileType.IMAGE, config, imageName, imageFile)
    }

    fun sendLinkMessage(
        config: Config,
        title: String,
        description: String,
        url: String,
        thumbUrl: String,
    ): MResult<Unit> {
        val result = checkWorkWxState(config)
        if (result is MResult.Failure) {
            return MResult.Failure(result.message)
        }
        val msgObj = WWMediaLink()
        msgObj.title = title
        msgObj.description = description
        msgObj.webpageUrl = url
        // The thumbnail is a URL string passed through as is, with no compression.
        msgObj.thumbUrl = thumbUrl
        msgObj.appPkg = MelodyExtInitializer.app.packageName
        msgObj.appId = config.appId
        msgObj.agentId = config.agentId
        if (!wwApi.sendMessage(msgObj as BaseMessage)) {
            return MResult.Failure("发送文本消息失败")
        }
        return MResult.EmptySuccess
    }

    /**
     * 是否安装
     */
    fun isInstalled() = wwApi.isWWAppInstalled

    /**
     * 是否支持API
     */
    fun isSupported() = wwApi.isWWAppSupportAPI

}
