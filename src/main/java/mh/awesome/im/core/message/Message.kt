/*
 * Wraps IM SDK messages in two families: Send builds an outgoing SDK message from local content,
 * and Receive reads a delivered SDK message into typed fields that are read once when the object
 * is built. Each Send subtype supplies createTIMMessage, which the lazy timMessage calls once, and
 * an optional OfflineInfo is turned into push info by timOfflinePushInfo. Receive.create picks the
 * subtype from the message's element type and returns null for unknown types or any failure while
 * reading. Media subtypes offer suspend URL lookups that turn SDK callbacks into coroutine
 * results, and toString joins the common fields with each subtype's provideToStringFields.
 */
package mh.awesome.im.core.message

import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import mh.awesome.im.core.config.IMManagerConfig
import mh.awesome.im.core.config.mLog
import mh.awesome.im.core.group.GroupMember

/**
 * The private constructor means only the nested Send and Receive classes can extend Message.
 */
sealed class Message private constructor() {
    private companion object {
        /**
         * A getter, not a stored value, so the manager is fetched from V2TIMManager on every
         * access rather than captured once.
         */
        private val messageManager: V2TIMMessageManager get() = V2TIMManager.getMessageManager()
    }
    /**
     * Push text and extra payload for offline delivery; Send encodes extData to bytes and Receive
     * decodes them back as UTF-8.
     */
    data class OfflineInfo(val desc: String, val extData: String)

    abstract class Send(val offlineInfo: OfflineInfo? = null) : Message() {
        /**
         * Built on first access and then cached, so reading timMessage twice on one instance
         * yields the same SDK message; a new message needs a new Send instance.
         */
        val timMessage: V2TIMMessage by lazy { createTIMMessage() }
        /**
         * Null when no offlineInfo was given; otherwise desc is copied as is and extData is
         * encoded with Kotlin's default UTF-8, matching the UTF-8 decode in Receive.
         */
        val timOfflinePushInfo: V2TIMOfflinePushInfo? by lazy {
            offlineInfo?.let {
                V2TIMOfflinePushInfo().apply {
                    setDesc(offlineInfo.desc)
                    setExt(it.extData.toByteArray())
                }
            }
        }

        /**
         * Invoked by the lazy timMessage delegate; a direct call builds a separate SDK message
         * each time.
         */
        abstract fun createTIMMessage(): V2TIMMessage

        class Text(
            private val content: String,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                return messageManager.createTextMessage(content)
            }
        }

        class Sound(
            private val localPath: String,
            private val duration: Int,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                return messageManager.createSoundMessage(localPath, duration)
            }
        }

        class Image(
            private val localPath: String,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                return messageManager.createImageMessage(localPath)
            }
        }

        class Video(
            private val localPath: String,
            private val format: String,
            private val duration: Int,
            private val snapshotPath: String,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                return messageManager.createVideoMessage(
                    localPath, format, duration, snapshotPath
                )
            }
        }

        class File(
            private val localPath: String,
            private val fileName: String,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                return messageManager.createFileMessage(localPath, fileName)
            }
        }

        class Custom(
            private val content: String,
            offlineInfo: OfflineInfo? = null
        ) : Send(offlineInfo) {
            override fun createTIMMessage(): V2TIMMessage {
                // Custom is the only Send subtype that also writes the offline description and ext
                // bytes into the message itself through the three-argument overload; without
                // offlineInfo only the content bytes go in.
                return if (offlineInfo == null) {
                    messageManager.createCustomMessage(content.toByteArray())
                } else {
                    messageManager.createCustomMessage(
                        content.toByteArray(),
                        offlineInfo.desc,
                        offlineInfo.extData.toByteArray()
                    )
                }
            }
        }
    }

    /**
     * Sealed, so every received kind is listed here and instances come from create, which maps
     * element types to these subtypes.
     */
    sealed class Receive(val timMessage: V2TIMMessage) : Message() {
        /**
         * These getters read the SDK message on each access instead of copying the value.
         */
        val sender: String get() = timMessage.sender
        val isSelf get() = timMessage.isSelf
        /**
         * Computed once at construction; a null desc or ext becomes an empty string, so push info
         * with desc "hi" and no ext gives OfflineInfo("hi", "").
         */
        val offlineInfo: OfflineInfo? = timMessage.offlinePushInfo?.let {
            OfflineInfo(it.desc ?: "", it.ext?.toString(Charsets.UTF_8) ?: "")
        }

        class Text(timMessage: V2TIMMessage) : Receive(timMessage){
            /**
             * Read eagerly in the constructor; if the element cannot be read the exception reaches
             * create, which returns null.
             */
            val content: String = timMessage.textElem.text

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "content" to content
                )
            }
        }

        class Sound(timMessage: V2TIMMessage) : Receive(timMessage) {
            val id: String = timMessage.soundElem.uuid
            val fileSize = timMessage.soundElem.dataSize
            val duration = timMessage.soundElem.duration
            /**
             * Suspends until the SDK callback fires. An error resumes with null, so callers cannot
             * tell a failure from a null URL. runCatching drops the IllegalStateException that
             * resume throws on an already resumed continuation; cancelling the coroutine does not
             * stop the SDK request.
             */
            suspend fun url(): String? = suspendCancellableCoroutine { continuation ->
                timMessage.soundElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        runCatching { continuation.resume(url) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { continuation.resume(null) }
                    }
                })
            }

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "id" to id,
                    "duration" to duration,
                    "size" to fileSize,
                )
            }
        }

        class Image(timMessage: V2TIMMessage) : Receive(timMessage) {
            /**
             * Wraps one image variant and copies its fields when constructed.
             */
            data class Data(val timImage: V2TIMImageElem.V2TIMImage){
                val id: String = timImage.uuid
                val size = timImage.size
                val url: String = timImage.url
                val width = timImage.width
                val height = timImage.height
            }

            /**
             * A null list from the SDK becomes an empty list, which also leaves original null.
             */
            val imageList = timMessage.imageElem.imageList?.map {
                Data(it)
            }.orEmpty()

            // The full-size image among the variants, if present
            val original = imageList.firstOrNull {
                it.timImage.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN
            }

            /**
             * With no original variant the subtype adds no fields, giving output like
             * "Image(sender:u1,isSelf:false)".
             */
            override fun provideToStringFields(): Map<String, Any> {
                return original?.let { original ->
                    mapOf(
                        "id" to original.id,
                        "url" to original.url,
                        "size" to original.size,
                        "resolution" to "[${original.width} x ${original.height}]",
                    )
                } ?: emptyMap()
            }
        }

        class Video(timMessage: V2TIMMessage) : Receive(timMessage) {
            val id: String = timMessage.videoElem.videoUUID
            val fileSize = timMessage.videoElem.videoSize
            val duration = timMessage.videoElem.duration

            /**
             * Same callback bridging as Sound.url: an error yields null and a repeated resume is
             * swallowed.
             */
            suspend fun snapshotUrl(): String? = suspendCancellableCoroutine { continuation ->
                timMessage.videoElem.getSnapshotUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        runCatching { continuation.resume(url) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { continuation.resume(null) }
                    }
                })
            }

            /**
             * Fetches the video file URL in the same way; null on error.
             */
            suspend fun url(): String? = suspendCancellableCoroutine { continuation ->
                timMessage.videoElem.getVideoUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        runCatching { continuation.resume(url) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { continuation.resume(null) }
                    }
                })
            }

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "id" to id,
                    "duration" to duration,
                    "size" to fileSize,
                )
            }
        }

        class File(timMessage: V2TIMMessage) : Receive(timMessage) {
            val id: String = timMessage.fileElem.uuid
            val fileName: String = timMessage.fileElem.fileName
            val fileSize = timMessage.fileElem.fileSize

            /**
             * Fetches the file download URL in the same way; null on error.
             */
            suspend fun url(): String? = suspendCancellableCoroutine { continuation ->
                timMessage.fileElem.getUrl(object : V2TIMValueCallback<String> {
                    override fun onSuccess(url: String?) {
                        runCatching { continuation.resume(url) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        runCatching { continuation.resume(null) }
                    }
                })
            }

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "id" to id,
                    "name" to fileName,
                    "size" to fileSize,
                )
            }
        }

        class GroupTips(timMessage: V2TIMMessage) : Receive(timMessage) {
            val tipsType = timMessage.groupTipsElem.type
            val groupId: String = timMessage.groupTipsElem.groupID
            val memberCount: Int = timMessage.groupTipsElem.memberCount
            /**
             * Null when the tip carries no operator; toString then prints "null" through the
             * string template.
             */
            val operator = timMessage.groupTipsElem.opMember?.let {
                GroupMember.create(it)
            }
            /**
             * A null member list becomes empty, so toString prints "[]".
             */
            val memberList = timMessage.groupTipsElem.memberList?.map {
                GroupMember.create(it)
            }.orEmpty()

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "tipsType" to tipsType,
                    "groupId" to groupId,
                    "memberCount" to memberCount,
                    "operator" to "$operator",
                    "memberList" to "$memberList"
                )
            }
        }

        class Custom(timMessage: V2TIMMessage) : Receive(timMessage) {
            /**
             * Missing data gives an empty string; bytes are decoded as UTF-8, matching the
             * encoding used by Send.Custom.
             */
            val content = timMessage.customElem.data?.toString(Charsets.UTF_8).orEmpty()

            override fun provideToStringFields(): Map<String, Any> {
                return mapOf(
                    "content" to content
                )
            }
        }

        /**
         * Each subtype's own key/value pairs, added after the common ones; values must be
         * non-null.
         */
        abstract fun provideToStringFields(): Map<String, Any>

        // Common fields first, followed by the subtype's own fields
        override fun toString(): String {
            // mutableMapOf keeps insertion order, so sender and isSelf print first, and a subtype
            // key named sender or isSelf would replace that value in place. A Text from "u1" with
            // content "hi" prints "Text(sender:u1,isSelf:false,content:hi)".
            return mutableMapOf<String, Any>(
                "sender" to sender,
                "isSelf" to isSelf
            ).apply {
                putAll(provideToStringFields())
            }.entries.joinToString(
                prefix = this::class.simpleName + "(",
                postfix = ")",
                separator = ","
            ) {
                "${it.key}:${it.value}"
            }
        }

        companion object {
            /**
             * Dispatches on elemType. Unknown types throw, and the same catch covers any exception
             * from a subtype constructor reading its element. Every failure is logged at info
             * level with its stack trace and returns null, so callers must handle null.
             */
            fun create(timMessage: V2TIMMessage): Receive? {
                return try {
                    when (timMessage.elemType) {
                        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                            Text(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                            Sound(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                            Image(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
                            GroupTips(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                            Custom(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                            File(timMessage)
                        }

                        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                            Video(timMessage)
                        }

                        else -> {
                            throw IllegalArgumentException("未实现的消息转换类型:${timMessage.elemType}")
                        }
                    }
                } catch (e: Exception) {
                    mLog.i(IMManagerConfig.logTag, "create Tim message error->${e.stackTraceToString()}")
                    null
                }
            }
        }
    }
}
