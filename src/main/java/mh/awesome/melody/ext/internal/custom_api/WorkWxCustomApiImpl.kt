/*
 * Connects the WorkWx custom API to WorkWxUtil. Each send packs schema, appId and agentId into a
 * WorkWxUtil.Config, calls the matching sender and returns its MResult as the isSuccess/errorMsg
 * map. File, image and video sends first parse the uri into a File. Text and link sends pass their
 * strings through unchanged.
 */
package mh.awesome.melody.ext.internal.custom_api

import android.net.Uri

import com.dordevo.auto.model.DefaultCustomApi
import com.dordevo.auto.util.toFile

import mh.awesome.melody.ext.custom_api.WorkWxCustomApi
import mh.awesome.melody.ext.internal.KtxInternal.toSendMessageResultJsObjectMap
import mh.awesome.melody.ext.internal.utils.WorkWxUtil
import mh.awesome.util.MResult

class WorkWxCustomApiImpl() : DefaultCustomApi(), WorkWxCustomApi {

    /**
     * Both checks go straight to WorkWxUtil and cache nothing here.
     */
    override fun isInstallWorkWx(): Boolean {
        return WorkWxUtil.isInstalled()
    }

    override fun isSupportWorkWx(): Boolean {
        return WorkWxUtil.isSupported()
    }

    override fun sendWorWxFileMessage(
        schema: String, appId: String, agentId: String, uri: String,
    ): Map<String, Any?> {
        // When toFile yields null, WorkWxUtil is not called. The caller still gets the same
        // two-key map, built from a Failure with the message 不存在的uri资源.
        val file = uri
            .let(Uri::parse)
            .toFile()
        return (file
            ?.let {
                WorkWxUtil.sendFileMessage(
                    WorkWxUtil.Config(
                        schema = schema,
                        appId = appId,
                        agentId = agentId,
                    ), "", it,
                )
            }
            ?: MResult.Failure("不存在的uri资源"))
            .toSendMessageResultJsObjectMap()
    }

    override fun sendWorWxImageMessage(
        schema: String, appId: String, agentId: String, uri: String,
    ): Map<String, Any?> {
        // Same flow as the file send: a uri with no file gives the Failure map, or else the
        // config, an empty string and the file go to sendImageMessage.
        val file = uri
            .let(Uri::parse)
            .toFile()
        return (file
            ?.let {
                WorkWxUtil.sendImageMessage(
                    WorkWxUtil.Config(
                        schema = schema,
                        appId = appId,
                        agentId = agentId,
                    ), "", it,
                )
            }
            ?: MResult.Failure("不存在的uri资源"))
            .toSendMessageResultJsObjectMap()
    }

    override fun sendWorWxLinkMessage(
        schema: String,
        appId: String,
        agentId: String,
        title: String,
        description: String,
        url: String,
        thumbUrl: String,
    ): Map<String, Any?> {
        // Link messages need no local file, so there is no uri parsing and no Failure fallback
        // here. All fields go to WorkWxUtil as given.
        return WorkWxUtil.sendLinkMessage(
            config = WorkWxUtil.Config(
                schema = schema,
                appId = appId,
                agentId = agentId,
            ),
            title = title,
            description = description,
            url = url,
            thumbUrl = thumbUrl
        ).toSendMessageResultJsObjectMap()
    }

    override fun sendWorWxTextMessage(
        schema: String, appId: String, agentId: String, content: String,
    ): Map<String, Any?> {
        // Content goes to WorkWxUtil as it is, with no blank check here.
        return WorkWxUtil.sendTextMessage(
            WorkWxUtil.Config(
                schema = schema,
                appId = appId,
                agentId = agentId,
            ), content,
        ).toSendMessageResultJsObjectMap()
    }

    override fun sendWorWxVideoMessage(
        schema: String, appId: String, agentId: String, uri: String,
    ): Map<String, Any?> {
        // Video uses the same null-file fallback as the file and image sends.
        val file = uri
            .let(Uri::parse)
            .toFile()
        return (file
            ?.let {
                WorkWxUtil.sendVideoMessage(
                    WorkWxUtil.Config(
                        schema = schema, appId = appId, agentId = agentId,
                    ), "", it,
                )
            }
            ?: MResult.Failure("不存在的uri资源"))
            .toSendMessageResultJsObjectMap()
    }

}
