/*
 * Declares a custom API that shares text, images, videos and files through the system, with each
 * call returning a result map.
 */
package mh.awesome.melody.ext.custom_api

import com.dordevo.auto.model.CustomApiRegister

@CustomApiRegister
interface SystemShareCustomApi {
    fun sendTextMessageBySystem(text: String): Map<String, Any?>

    fun sendImageBySystem(uri: String): Map<String, Any?>

    fun sendVideoBySystem(uri: String): Map<String, Any?>

    fun sendFileBySystem(uri: String): Map<String, Any?>
}
