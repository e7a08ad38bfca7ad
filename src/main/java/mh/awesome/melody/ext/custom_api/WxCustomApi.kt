/*
 * Declares a custom API that sends text, link, image and video-link messages to Wx, with each call
 * returning a result map.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.model.CustomApiRegister
import java.io.FileNotFoundException
import java.io.IOException

@CustomApiRegister
interface WxCustomApi {

    fun sendWxTextMessage(content: String): Map<String, Any?>

    /**
     * May throw IOException, and thumbUri may be null, here and in the video-link send.
     */
    @Throws(IOException::class)
    fun sendWxLinkMessage(
        title: String,
        description: String,
        url: String,
        thumbUri: String?
    ): Map<String, Any?>

    @Throws(FileNotFoundException::class)
    fun sendWxImageMessage(uri: String): Map<String, Any?>

    @Throws(IOException::class)
    fun sendWxVideoLinkMessage(
        videoUrl: String,
        title: String,
        description: String,
        thumbUri: String?
    ): Map<String, Any?>
}
