/*
 * Implements the Wx custom API over an injected WechatUtil. Each method converts its string
 * arguments into the types WechatUtil takes and calls the matching share method. It then returns
 * the MResult as the isSuccess/errorMsg map, using with(KtxInternal) to bring the extension into
 * scope.
 */
package mh.awesome.melody.ext.internal.custom_api

import android.net.Uri

import com.dordevo.auto.model.DefaultCustomApi

import mh.awesome.melody.ext.custom_api.WxCustomApi
import mh.awesome.melody.ext.internal.KtxInternal
import mh.awesome.melody.ext.internal.utils.WechatUtil

class WxCustomApiImpl(
    private val wechatUtil: WechatUtil,
) : DefaultCustomApi(), WxCustomApi {

    /**
     * Uri.parse does not validate the string, so a malformed uri reaches WechatUtil as it is.
     */
    override fun sendWxImageMessage(uri: String): Map<String, Any?> {
        return with(KtxInternal) {
            wechatUtil.shareImage(Uri.parse(uri), 0).toSendMessageResultJsObjectMap()
        }
    }

    override fun sendWxLinkMessage(
        title: String, description: String, url: String, thumbUri: String?
    ): Map<String, Any?> {
        // A null, empty or whitespace-only thumbnail string becomes a null Uri, so " " reaches
        // WechatUtil as null and is never parsed.
        val thumbUri = thumbUri
            ?.takeIf(String::isNotBlank)
            ?.let(Uri::parse)
        return with(KtxInternal) {
            wechatUtil.shareWebLink(title, description, url, thumbUri, 0)
                .toSendMessageResultJsObjectMap()
        }
    }

    override fun sendWxTextMessage(content: String): Map<String, Any?> {
        return with(KtxInternal) {
            wechatUtil.shareTextMessage(content).toSendMessageResultJsObjectMap()
        }
    }

    override fun sendWxVideoLinkMessage(
        videoUrl: String, title: String, description: String, thumbUri: String?,
    ): Map<String, Any?> {
        // Uses the same thumbnail rule as sendWxLinkMessage.
        val thumbUri = thumbUri
            ?.takeIf(String::isNotBlank)
            ?.let(Uri::parse)
        return with(KtxInternal) {
            wechatUtil.shareVideoLink(
                mVideoUrl = videoUrl,
                mThumbUri = thumbUri,
                mTitle = title,
                mDesc = description,
                mScene = 0,
            ).toSendMessageResultJsObjectMap()
        }
    }
}
