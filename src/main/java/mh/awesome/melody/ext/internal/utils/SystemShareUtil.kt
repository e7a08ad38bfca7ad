/*
 * Opens the system share chooser for plain text or for a URI string, picking a MIME type from
 * FileType. Any exception becomes an MResult.Failure with a message for that type. Each public
 * send method chooses a type and passes through to sendCommonMessage.
 */
package mh.awesome.melody.ext.internal.utils

import android.content.Intent
import android.net.Uri
import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.util.MResult

object SystemShareUtil {
    enum class FileType { IMAGE, VIDEO, TEXT, FILE }

    private fun sendCommonMessage(fileType: FileType, uri: String = "", text: String = ""): MResult<Unit> {
        return try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = when (fileType) {
                FileType.VIDEO -> "video/*"
                FileType.IMAGE -> "image/*"
                FileType.TEXT -> "text/plain"
                FileType.FILE -> "*/*"
            }
            // Text goes in EXTRA_TEXT and the uri argument is ignored. Every other type ignores
            // text and sends the parsed uri as EXTRA_STREAM.
            if (fileType == FileType.TEXT) {
                intent.putExtra(Intent.EXTRA_TEXT, text)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
            }
            // The app-level context is not an Activity, so the chooser intent needs
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws and the call returns
            // Failure.
            MelodyExtInitializer.app.startActivity(Intent.createChooser(intent, "分享").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            // Success only means the chooser was launched, not that the user shared anything.
            MResult.EmptySuccess
        } catch (e: Exception) {
            e.printStackTrace()
            MResult.Failure(
                when (fileType) {
                    FileType.VIDEO -> "发送视频失败"
                    FileType.IMAGE -> "发送图片失败"
                    FileType.TEXT -> "发送文本失败"
                    FileType.FILE -> "发送文件失败"
                }
            )
        }
    }

    /**
     * 调起系统分享，分享文件
     * @param uri Uri.parse(uri) -> uri
     */
    fun sendFileMessage(uri: String): MResult<Unit> = sendCommonMessage(FileType.FILE, uri)

    /**
     * 调起系统分享，分享图片
     *  @param uri Uri.parse(uri) -> uri
     */
    fun sendImageMessage(uri: String): MResult<Unit> = sendCommonMessage(FileType.IMAGE, uri)

    /**
     * 调起系统分享，分享文本
     */
    fun sendTextMessage(text: String): MResult<Unit> = sendCommonMessage(FileType.TEXT, text = text)

    /**
     * 调起系统分享，分享视频
     *  @param uri Uri.parse(uri) -> uri
     */
    fun sendVideoMessage(uri: String): MResult<Unit> = sendCommonMessage(FileType.VIDEO, uri)
}
