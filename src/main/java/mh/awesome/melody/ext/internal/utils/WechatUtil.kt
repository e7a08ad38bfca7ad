/*
 * Sends share requests to WeChat through its open SDK: images, text, local video files, video
 * links and web links. Each public method first checks installation through the lazily built
 * IWXAPI. For timeline targets it also compares wxAppSupportAPI against 0x21020001. It then wraps
 * a media object in a WXMediaMessage and a SendMessageToWX.Req, and turns the boolean from sendReq
 * into an MResult. The IWXAPI is the only shared state, and the first isInstalled call creates it,
 * because every share method calls isInstalled before anything else.
 */
package mh.awesome.melody.ext.internal.utils

import android.net.Uri

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File

import mh.awesome.melody.ext.MelodyExtInitializer
import mh.awesome.melody.ext.utils.compressImage
import mh.awesome.util.FileSizeUnit
import mh.awesome.util.MResult

/**
 * wxAppId is read only when mWxApi is first built, so constructing a WechatUtil does no SDK work
 * until a share method runs.
 */
class WechatUtil(private val wxAppId: String) {

    /**
     * 微信SDK的接口实例
     * */
    private val mWxApi: IWXAPI by lazy {
        // Runs once per instance, on first access, and reads MelodyExtInitializer.app at that
        // moment rather than at construction.
        WXAPIFactory.createWXAPI(MelodyExtInitializer.app, wxAppId, true)
    }

    /**
     * 分享图片
     * @param image 图片Uri
     * @param mScene 分享至
     * */
    fun shareImage(image: Uri, mScene: Int): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装微信")
        }
        // Only timeline requests are gated by wxAppSupportAPI; session shares skip this check
        // whatever the value is.
        if (SendMessageToWX.Req.WXSceneTimeline == mScene && mWxApi.wxAppSupportAPI < 0x21020001) {
            return MResult.Failure("当前微信版本过低，不支持分享到朋友圈")
        }
        val bytes =
            MelodyExtInitializer.app.contentResolver.openInputStream(image)?.use { it.readBytes() }
        // The limit is 26,214,400 bytes, so an image of exactly that size passes and one more byte
        // fails; the message shows the size through FileSizeUnit.mb().
        if (bytes != null && bytes.size > 1024 * 1024 * 25) {
            return MResult.Failure("图片超过微信大小限制->最大:25M, 待分享的图片:${FileSizeUnit(bytes.size.toLong()).mb()}M")
        }
        // Unlike shareVideoFile, which passes a path, the image data itself travels in the
        // request.
        val imageObject = WXImageObject(bytes)
        val message = WXMediaMessage()
        message.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        // The transaction is the current epoch time in milliseconds, as a string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        // Any scene value other than WXSceneTimeline is sent as WXSceneSession, so an unexpected
        // int becomes a chat share instead of a failure.
        req.scene =
            if (mScene == SendMessageToWX.Req.WXSceneTimeline) SendMessageToWX.Req.WXSceneTimeline
            else SendMessageToWX.Req.WXSceneSession
        // The method returns right after sendReq, so EmptySuccess reflects only that call's
        // boolean and not any later reply from WeChat.
        return if (!mWxApi.sendReq(req)) {
            MResult.Failure("发送图片失败")
        } else MResult.EmptySuccess
    }

    /**
     * 分享文字到微信
     * @param content 文字
     * */
    fun shareTextMessage(content: String): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装微信")
        }
        val textObject = WXTextObject()
        textObject.text = content
        val message = WXMediaMessage()
        message.mediaObject = textObject
        // The same content is used as both the object text and the message description.
        message.description = content

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        // 分享到会话
        req.scene = SendMessageToWX.Req.WXSceneSession
        return if (!mWxApi.sendReq(req)) {
            MResult.Failure("发送文本失败")
        } else MResult.EmptySuccess
    }

    /**
     * 分享本地视频文件
     * @param mVideoFile 视频文件，大小不能超过100MB
     * @param mScene 分享到
     * */
    fun shareVideoFile(mVideoFile: File, mScene: Int): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装微信")
        }
        if (SendMessageToWX.Req.WXSceneTimeline == mScene && mWxApi.wxAppSupportAPI < 0x21020001) {
            return MResult.Failure("当前微信版本过低，不支持分享到朋友圈")
        }
        // The limit is 104,857,600 bytes. File.length() returns 0 for a file that does not exist,
        // so such a file passes this check.
        if (mVideoFile.length() > 1024 * 1024 * 100) {
            return MResult.Failure("视频超过微信大小限制->最大:100M, 待分享的视频:" + FileSizeUnit(mVideoFile.length()).mb() + "M")
        }
        // Only the absolute path goes into the request, not the file contents.
        val videoFileObject = WXVideoFileObject(mVideoFile.absolutePath)
        val message = WXMediaMessage()
        message.mediaObject = videoFileObject
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        req.scene =
            if (mScene == SendMessageToWX.Req.WXSceneTimeline) SendMessageToWX.Req.WXSceneTimeline
            else SendMessageToWX.Req.WXSceneSession
        return if (!mWxApi.sendReq(req)) {
            MResult.Failure("发送视频文件失败")
        } else MResult.EmptySuccess
    }

    /**
     * 分享视频链接
     * @param mVideoUrl 视频URL
     * @param mThumbUri 视频缩略图
     * @param mTitle 视频分享卡片标题
     * @param mDesc 视频分享卡片描述
     * @param mScene 分享到
     * */
    fun shareVideoLink(
        mVideoUrl: String,
        mThumbUri: Uri?,
        mTitle: String,
        mDesc: String,
        mScene: Int
    ): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装微信")
        }
        if (SendMessageToWX.Req.WXSceneTimeline == mScene && mWxApi.wxAppSupportAPI < 0x21020001) {
            return MResult.Failure("当前微信版本过低，不支持分享到朋友圈")
        }
        val videoObject = WXVideoObject()
        videoObject.videoUrl = mVideoUrl
        // Here the media object is passed through the WXMediaMessage constructor, while the image,
        // text and file methods assign mediaObject afterwards.
        val message = WXMediaMessage(videoObject)
        message.title = mTitle
        message.description = mDesc
        // The thumbnail target is 64 KiB (65,536 bytes). A null Uri leaves thumbData null.
        message.thumbData = mThumbUri?.let { compressImage(it, 64 * 1024L) }
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        req.scene =
            if (mScene == SendMessageToWX.Req.WXSceneTimeline) SendMessageToWX.Req.WXSceneTimeline
            else SendMessageToWX.Req.WXSceneSession
        return if (!mWxApi.sendReq(req)) {
            MResult.Failure("发送视频链接失败")
        } else MResult.EmptySuccess
    }

    /**
     * 分享链接（网页）到微信
     * @param mTitle 分享卡片的标题
     * @param mDesc 分享卡片的描述
     * @param mUrl 链接地址
     * @param mThumbUri 分享卡片的缩略图
     * @param mScene 分享到
     * */
    fun shareWebLink(
        mTitle: String,
        mDesc: String,
        mUrl: String,
        mThumbUri: Uri?,
        mScene: Int
    ): MResult<Unit> {
        if (!isInstalled()) {
            return MResult.Failure("未安装微信")
        }
        if (SendMessageToWX.Req.WXSceneTimeline == mScene && mWxApi.wxAppSupportAPI < 0x21020001) {
            return MResult.Failure("当前微信版本过低，不支持分享到朋友圈")
        }
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = mUrl
        // Same construction as shareVideoLink, but with a WXWebpageObject that carries the page
        // URL.
        val message = WXMediaMessage(webpageObject)
        message.title = mTitle
        message.description = mDesc
        //分享封面
        message.thumbData = mThumbUri?.let { compressImage(it, 64 * 1024L) }
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        req.scene =
            if (mScene == SendMessageToWX.Req.WXSceneTimeline) SendMessageToWX.Req.WXSceneTimeline
            else SendMessageToWX.Req.WXSceneSession
        return if (!mWxApi.sendReq(req)) {
            MResult.Failure("发送网页链接失败")
        } else MResult.EmptySuccess
    }

    /**
     * 安装状态
     * */
    private fun isInstalled(): Boolean {
        // Every public method calls this first, so this call is what creates mWxApi on a fresh
        // instance.
        return mWxApi.isWXAppInstalled
    }
}
