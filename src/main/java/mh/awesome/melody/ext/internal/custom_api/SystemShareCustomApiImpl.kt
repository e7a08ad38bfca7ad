/*
 * Offers four system-share sends, for files, images, text and videos. Each one passes its argument
 * straight to the matching SystemShareUtil method and turns the MResult that comes back into the
 * isSuccess/errorMsg map from KtxInternal. The class declares no fields, so the calls need no set
 * order.
 */
package mh.awesome.melody.ext.internal.custom_api

import com.dordevo.auto.model.DefaultCustomApi

import mh.awesome.melody.ext.custom_api.SystemShareCustomApi
import mh.awesome.melody.ext.internal.KtxInternal.toSendMessageResultJsObjectMap
import mh.awesome.melody.ext.internal.utils.SystemShareUtil

class SystemShareCustomApiImpl() : DefaultCustomApi(), SystemShareCustomApi {

    override fun sendFileBySystem(uri: String): Map<String, Any?> {
        return SystemShareUtil.sendFileMessage(uri).toSendMessageResultJsObjectMap()
    }

    override fun sendImageBySystem(uri: String): Map<String, Any?> {
        return SystemShareUtil.sendImageMessage(uri).toSendMessageResultJsObjectMap()
    }

    override fun sendTextMessageBySystem(text: String): Map<String, Any?> {
        return SystemShareUtil.sendTextMessage(text).toSendMessageResultJsObjectMap()
    }

    override fun sendVideoBySystem(uri: String): Map<String, Any?> {
        return SystemShareUtil.sendVideoMessage(uri).toSendMessageResultJsObjectMap()
    }

}
