/*
 * Declares a custom API that sends text, link, image, file and video messages to WorkWx. It also
 * checks whether WorkWx is installed and supported. Every send takes a schema, appId and agentId
 * and returns a result map.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.model.CustomApiRegister

@CustomApiRegister
interface WorkWxCustomApi {

    fun isInstallWorkWx(): Boolean

    fun isSupportWorkWx(): Boolean

    /**
     * The image, file and video sends share the same four parameters and differ only in the method
     * called.
     */
    fun sendWorWxImageMessage(
        schema: String,
        appId: String,
        agentId: String,
        uri: String
    ): Map<String, Any?>

    fun sendWorWxLinkMessage(
        schema: String,
        appId: String,
        agentId: String,
        title: String,
        description: String,
        url: String,
        thumbUrl: String
    ): Map<String, Any?>

    fun sendWorWxTextMessage(
        schema: String,
        appId: String,
        agentId: String,
        content: String
    ): Map<String, Any?>

    fun sendWorWxFileMessage(
        schema: String,
        appId: String,
        agentId: String,
        uri: String
    ): Map<String, Any?>

    fun sendWorWxVideoMessage(
        schema: String,
        appId: String,
        agentId: String,
        uri: String
    ): Map<String, Any?>
}
